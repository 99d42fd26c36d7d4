/*
 * Keeps messages both in one ordered history and grouped by tag, with one shared instance from
 * getInstance. add appends a message to its tag's list and to the end of the history. remove takes
 * the last matching message out of both lists, and removeTag removes each of a tag's messages from
 * the history before emptying the tag's list. Every reading and changing method synchronizes on
 * the instance, so the two collections change together.
 */
package app.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;

public class TagHistory {
    /**
     * Messages from all tags in the order they were added; duplicates are kept.
     */
    public volatile LinkedList<String> history = new LinkedList<>();
    /**
     * Maps each tag to its messages in the order they were added. A tag that has been emptied
     * stays as a key with an empty list.
     */
    public HashMap<String,LinkedList<String>> tagMap= new HashMap<>();
    /**
     * Adding entry
     * @param entry
     * @return
     */
    public synchronized boolean add(TagEntry entry) {
        // A null entry, an empty tag or an empty message is refused with false and changes
        // nothing.
        if (entry == null || TextUtils.isEmpty(entry.tag) || TextUtils.isEmpty(entry.message)) {
            return false;
        } else {
            LinkedList<String> messagesForOneTag = tagMap.get(entry.tag);
            if (messagesForOneTag == null) {
                messagesForOneTag = new LinkedList<>();
                tagMap.put(entry.tag,messagesForOneTag);
            }
            messagesForOneTag.add(entry.message);
            history.addLast(entry.message);
            return true;
        }
    }

    /**
     * Getting messages from general history
     * @return
     */
    public synchronized LinkedList<String> getHistory() {
        // Returns the live list, not a copy, so reads or changes made through it are not covered
        // by this object's lock.
        return history;
    }

    public synchronized String peekLast(){
        return history.peekLast();
    }

    /**
     * Class storing combination tag/message value
     */
    public static class TagEntry {
        public String tag;
        public String message;

        public TagEntry(final String tag,final String message) {
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * Removing entry
     * @param entry
     * @return
     */
    public synchronized boolean remove(TagEntry entry) {
        if (entry == null || TextUtils.isEmpty(entry.tag) || TextUtils.isEmpty(entry.message)) {
            return false;
        } else {
            LinkedList<String> messagesForOneTag = tagMap.get(entry.tag);
            if (messagesForOneTag == null) {
                return false;
            }else {
                // Matches on message text only, so if tags A and B both hold "x", removing A's "x"
                // takes the last "x" in the history, which may be B's. Returns true whenever the
                // tag is known, even if the message was not found.
                history.removeLastOccurrence(entry.message);
                messagesForOneTag.removeLastOccurrence(entry.message);
                return true;
            }
        }
    }

    /**
     * Removing all messages of a tag
     * @param tag
     * @return
     */
    public synchronized boolean removeTag(String tag){
        if(TextUtils.isEmpty(tag)) {
            return false;
        }
        LinkedList<String> messagesForOneTag = tagMap.get(tag);
        if (messagesForOneTag == null) {
            return false;
        }else {
            // Each message removes its own last occurrence from the history, so two identical
            // messages under this tag remove two copies.
            for (int c=0;c<messagesForOneTag.size();c++) {
                history.removeLastOccurrence(messagesForOneTag.get(c));
            }
            messagesForOneTag.clear();
            return true;
        }
    }

    /**
     * The instance is created when SingletonHolder is first initialized, which the JVM does only
     * once.
     */
    public static class SingletonHolder{
        public static TagHistory instance = new TagHistory();
        public static TagHistory getInstance(){
            return instance;
        }
    }
    public static TagEntry newEntry(String tag,String message){
        return new TagEntry(tag,message);
    }
    /**
     * Get the general entity of the component
     * @return
     */
    public static TagHistory getInstance(){
        return SingletonHolder.getInstance();
    }



}
