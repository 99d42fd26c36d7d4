/*
 * Plain data model for a dictionary lookup result, nested as status, data, entries, then each
 * entry's pronunciations and its parts of speech with their definitions. Every field is public and
 * every getter returns its field as is, so any list or string may be null when the answer leaves
 * it out, and callers must check before iterating. DataBean is what the meaning popups hand to
 * their pager adapters and what IActionMenuProtocol pages receive.
 */
package com.quavivik.supermenu.client;

import java.util.List;

/**
 * The dictionary server's answer for a word: its head word and entries, each with pronunciations
 * and meanings by part of speech.
 */
public class TranslateInfo {

    /**
     * Status code exactly as received; nothing in this class interprets it.
     */
    public int status;

    public DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String fromLang;

        public String headWord;

        /**
         * One element per dictionary entry; null or empty when the answer carries none.
         */
        public List<SubEntriesBean> entries;

        public String getFromLang() {
            return fromLang;
        }

        public String getHeadWord() {
            return headWord;
        }

        public List<SubEntriesBean> getEntries() {
            return entries;
        }

        public static class SubEntriesBean {

            public List<PronouncesBean> pronounces;

            public List<PartOfSpeechesBean> partOfSpeeches;

            public List<PronouncesBean> getPronounces() {
                return pronounces;
            }

            public List<PartOfSpeechesBean> getPartOfSpeeches() {
                return partOfSpeeches;
            }

            /**
             * A pronunciation: its text, kind (1 none, 10 romaji, 11 Japanese tone, others
             * phonetic) and audio.
             */
            public static class PronouncesBean {

                public String value;

                public int type;

                public String audioUrl;

                public String getValue() {
                    return value;
                }

                public int getType() {
                    return type;
                }

                public String getAudioUrl() {
                    return audioUrl;
                }
            }

            public static class PartOfSpeechesBean {

                public String typeString;

                public List<DefinitionsBean> definitions;

                public String getTypeString() {
                    return typeString;
                }

                public List<DefinitionsBean> getDefinitions() {
                    return definitions;
                }

                /**
                 * A single meaning text listed under a part of speech.
                 */
                public static class DefinitionsBean {

                    public String value;

                    public String getValue() {
                        return value;
                    }
                }
            }
        }
    }
}
