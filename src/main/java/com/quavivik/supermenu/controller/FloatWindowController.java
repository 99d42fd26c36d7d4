/*
 * Manages the set of floating popups that appear over a text view for word lookup and translation:
 * loading, menu, description, no-data, read-mode description, translation result and error. A
 * lookup starts in onSearchEvent, which shows the loading popup, checks the network and calls
 * doSearch. doSearch sends the word to the dictionary request object along with the shared
 * callback. The callback parses the JSON reply and hands it to the default or read-mode display,
 * depending on wordType. Before anything is shown, init must pass the view protocol to every
 * popup, and hideCursor dismisses all of them before each new result appears.
 */
package com.quavivik.supermenu.controller;

import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.client.API;
import com.quavivik.supermenu.client.DefaultDictRequest;
import com.quavivik.supermenu.client.HttpCallback;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.client.TranslationRspModel;
import com.quavivik.supermenu.interf.IDictRequest;
import com.quavivik.supermenu.interf.IFloatWindow;
import com.quavivik.supermenu.interf.IReadWordWidgetsInterface;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.interf.OnShowFloatWindowListener;
import com.quavivik.supermenu.utils.Logger;
import com.quavivik.supermenu.utils.Tools;
import com.quavivik.supermenu.view.AbsContentView;
import com.quavivik.supermenu.view.AbsFloatWindow;
import com.quavivik.supermenu.view.DescriptionView;
import com.quavivik.supermenu.view.LoadingView;
import com.quavivik.supermenu.view.MenuView;
import com.quavivik.supermenu.view.NoDataView;
import com.quavivik.supermenu.view.ReadDescriptionErrorView;
import com.quavivik.supermenu.view.ReadDescriptionView;
import com.quavivik.supermenu.view.TranslationResultView;

import app.analytics.Analytics;

import java.util.Map;

public class FloatWindowController {


    public final static int SHOW_TYPE_FOR_DEFAULE=0X1000;
    public final static int SHOW_TYPE_FOR_READ=0X1001;
    /**
     * Chooses which display the shared callback uses for results and errors; a value other than
     * the two constants makes onSuccess show nothing once parsing and the status check pass.
     */
    private int wordType=SHOW_TYPE_FOR_DEFAULE;

    private IReadWordWidgetsInterface.IReadWordUserSelectorTextListener readWordUserSelectorTextListener;

    public Gson gson= new Gson();

    /**
     * Shared by doSearch and the language-change listener, so every dictionary reply goes through
     * the same parsing and error handling.
     */
    private HttpCallback callback = new HttpCallback() {
        @Override
        public void onFail(String errorMsg) {
            Logger.log("===========callback::onFail::"+errorMsg);
            // A null message becomes "dataerror" so the equals checks below cannot throw.
            if (errorMsg == null) {
                errorMsg = "dataerror";
            }
            hideCursor();
            // When the message equals Volley's timeout error class name, the error popup is shown
            // whatever wordType is, with status code 4099 when a word is selected, and no further
            // handling runs.
            if(errorMsg.equals("com.android.volley.TimeoutError")){
                readDescriptionErrorView.showAtLocation(viewProtocol, Gravity.TOP | Gravity.START, 0, 0);
                if(!TextUtils.isEmpty(viewProtocol.getSelectedText_2())){
                    readDescriptionErrorView.setErrorWord(viewProtocol.getSelectedText_2().toString());
                    readDescriptionErrorView.setErrorMsgTextStatus(4099);
                }else{
                    readDescriptionErrorView.setErrorWord("");
                }
                return;
            }

            if(wordType==SHOW_TYPE_FOR_DEFAULE)
            {
                // Re-selects the text before the no-data popup appears, so the selection stays
                // visible under it; the error message itself becomes the popup content.
                viewProtocol.getSelectionInfo().select();
                noDataView.setContentData(errorMsg);
                try {
                    noDataView.setShowing(true);
                    noDataView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.TOP | Gravity.START );
                    if(mOnShowFloatWindowListener!=null){
                        mOnShowFloatWindowListener.showNoDataView((NoDataView)noDataView);
                    }
                } catch (Exception e) {
                    noDataView.setShowing(false);
                }
            }
            else
            if(wordType==SHOW_TYPE_FOR_READ){
                readDescriptionErrorView.showAtLocation(viewProtocol, Gravity.TOP | Gravity.START, 0, 0);
                if(!TextUtils.isEmpty(viewProtocol.getSelectedText_2())){
                    readDescriptionErrorView.setErrorWord(viewProtocol.getSelectedText_2().toString());
                }else{
                    readDescriptionErrorView.setErrorWord("");
                }
                readDescriptionErrorView.setErrorMsgTextStatus(4098);
            }

        }

        @Override
        public void onSuccess(String str) {
            Logger.log("=========callback::onSuccess::"+str);
            // A JSON parse failure, a null result or a nonzero status all go to
            // onFail("dataerror"), so only status 0 reaches the display methods.
            TranslateInfo temp = null;
            try {
                temp = gson.fromJson(str, TranslateInfo.class);
            } catch (Exception e) {
                onFail("dataerror");
                return;
            }

            if (temp != null) {
                if(temp.getStatus()!=0){
                    onFail("dataerror");
                    return;
                }
                if(wordType==SHOW_TYPE_FOR_DEFAULE)
                {
                    showWordForDefault(temp);
                }
                else
                if(wordType==SHOW_TYPE_FOR_READ){
                    showWordForRead(temp);
                }
            } else {
                onFail("dataerror");
            }
        }
    };

    public IViewProtocol viewProtocol;
    public IFloatWindow loadingView;
    public IFloatWindow menuView;
    public IDictRequest dictRequest;
    public ReadDescriptionView readDescriptionView;
    public AbsContentView<TranslateInfo> contentView;
    public AbsContentView<String> noDataView;
    public TranslationResultView translationResultView;
    public ReadDescriptionErrorView readDescriptionErrorView;

    public OnShowFloatWindowListener mOnShowFloatWindowListener;

    /**
     * Becomes true only in init; the constructor builds the popups but does not attach them to the
     * view protocol.
     */
    public boolean inited = false;

    /**
     * Creates the default popup and request implementations and wires their listeners. The
     * language listener and the menu translation listener are attached only to the instances
     * created here, not to any passed in later through the setters.
     */
    public FloatWindowController(final IViewProtocol viewProtocol) {
        this.viewProtocol = viewProtocol;
        dictRequest = new DefaultDictRequest(viewProtocol.getContext());
        loadingView = new LoadingView();
        noDataView = new NoDataView();
        contentView = new DescriptionView();
        menuView = new MenuView(viewProtocol);
        readDescriptionView=new ReadDescriptionView();
        translationResultView = new TranslationResultView();
        readDescriptionErrorView = new ReadDescriptionErrorView();

        AbsContentView.OnLangChangeListener  langChangeListener = new AbsContentView.OnLangChangeListener() {
            @Override
            public void onCheckedChanged(AbsContentView contentView, RadioGroup group, int checkedId) {
                // Acts only when the popup that raised the event is the one currently on top, so
                // changes to a hidden popup's radio group are ignored.
                if(getCurrentFloatWindow()==contentView){
                    String word = viewProtocol.getSelectedText_2().toString();
                    noDataView.getTvTitle().setText(word);
                    FloatWindowController.this.contentView.getTvTitle().setText(word);
                    RadioGroup radioGroup = null;
                    // Keeps the two language radio groups in step: when the no-data popup is on
                    // top the description popup's group is updated, and otherwise the no-data
                    // group is updated, with the same checked id.
                    if(getCurrentFloatWindow()==noDataView){
                        radioGroup = FloatWindowController.this.contentView.getRadioGroup();
                    }else{
                        radioGroup = noDataView.getRadioGroup();
                    }
                    radioGroup.check(checkedId);

                    //报一次language选择的埋点
                    Analytics.getInstance().onPageStart(viewProtocol.getContext(), "search_word_language");
                    SuperMenuManager.setLanguage(Tools.getLangForId(checkedId));
                    String currentLang = Tools.getCurrentLang(contentView.getRadioGroup());
                    // Japanese needs the split-word request with the fuzzy text around the
                    // selection; every other language uses a plain dictionary lookup. The reply
                    // returns through the shared callback.
                    if ("jp".equals(currentLang)) {
                        String fuzzyText = viewProtocol.getFuzzyText().toString();
                        dictRequest.doSplitWord(word, currentLang, fuzzyText, callback);
                    } else {
                        dictRequest.doDictWord(word, currentLang, callback);
                    }

                }
            }
        };
        noDataView.setLangChangeListener(langChangeListener);
        contentView.setLangChangeListener(langChangeListener);

        ((MenuView)menuView).setOnMenuTranslationOnClickListener(new MenuView.OnMenuTranslationOnClickListener() {
            @Override
            public void onMenuTranslationOnClick(final String text) {
                menuView.dismiss();
                // Without a network the translation popup shows its error state straight away and
                // no request is sent.
                if(!Tools.isNetWorkConnected(viewProtocol.getContext())){
                    translationResultView.showAtLocation(viewProtocol, Gravity.TOP | Gravity.START, 0, 0);
                    translationResultView.setShowErrorContentData(text, viewProtocol);
                    return;
                }
                loadingView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.TOP | Gravity.START);

                API.postTranslate(text,DefaultOption.privateLanguage,new RestVolleyCallback<TranslationRspModel>() {

                    @Override
                    public void onFail(int i, TranslationRspModel translationRspModelRestVolleyResult, Map<String, String> stringStringMap, boolean b, long l, String s) {
                        loadingView.dismiss();

                        translationResultView.showAtLocation(viewProtocol, Gravity.TOP | Gravity.START, 0, 0);
                        translationResultView.setShowErrorContentData(text, viewProtocol);

                    }
                    @Override
                    public void onSuccess(int arg0,TranslationRspModel translationRspModelRestVolleyResult, Map<String, String> stringStringMap, boolean b, long l, String s) {
                        loadingView.dismiss();
                        // Only HTTP 200 with a non-null body whose status is 0 counts as success;
                        // anything else shows the error state for the same text.
                        if(arg0==200&&translationRspModelRestVolleyResult!=null&&translationRspModelRestVolleyResult.getStatus()==0){
                            translationResultView.showAtLocation(viewProtocol, Gravity.TOP | Gravity.START, 0, 0);
                            translationResultView.setShowContentData(text, translationRspModelRestVolleyResult);
                        }else{
                            translationResultView.showAtLocation(viewProtocol, Gravity.TOP | Gravity.START, 0, 0);
                            translationResultView.setShowErrorContentData(text, viewProtocol);
                        }
                    }
                });


            }
        });

    }

    /**
     * Shows a dictionary result in the default description popup, titled with the returned head
     * word rather than the raw selection.
     */
    private void showWordForDefault(TranslateInfo temp){
        hideCursor();
        viewProtocol.getSelectionInfo().select();
        // For Japanese results the highlight is moved to where the head word actually occurs,
        // because the returned head word may differ from the user's selection.
        if ("jp".equals(temp.getData().getFromLang())) {
            smartOffsetSelection(temp.getData().getHeadWord());
        }
        contentView.getTvTitle().setText(temp.getData().getHeadWord());
        contentView.setContentData(temp);
        try {
            contentView.setShowing(true);
            contentView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.TOP | Gravity.START);
            if(mOnShowFloatWindowListener!=null){
                mOnShowFloatWindowListener.showContentView((DescriptionView)contentView);
            }
        } catch (Exception e) {
            contentView.setShowing(false);
        }
    }

    /**
     * Read-mode counterpart of showWordForDefault. It fills the read description popup and titles
     * it with the selected text, or an empty string when nothing is selected, instead of the head
     * word.
     */
    private void showWordForRead(TranslateInfo temp){
        hideCursor();
        viewProtocol.getSelectionInfo().select();
        if ("jp".equals(temp.getData().getFromLang())) {
            smartOffsetSelectionForRead(temp.getData().getHeadWord());
        }

        readDescriptionView.setContentData(temp);
        try {
            readDescriptionView.setShowing(true);
            readDescriptionView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.TOP | Gravity.START);
            readDescriptionView.setTitleText(
                    TextUtils.isEmpty(viewProtocol.getSelectedText_2())?"":viewProtocol.getSelectedText_2().toString());
            if(mOnShowFloatWindowListener!=null){
                mOnShowFloatWindowListener.showReadView(readDescriptionView);
            }
        } catch (Exception e) {
            readDescriptionView.setShowing(false);
        }
    }

    /**
     * Highlights the word by searching the view text from a start point near the selection. For
     * example, with cursor1 at 10 and a three-letter word, offset is 7; if the word is found 2
     * characters into the substring, the highlight covers 9 to 12. The text is lowercased for the
     * search but the word is not.
     */
    private void smartOffsetSelection(String word) {
        int textLength = word.length();
        int offset = 0;

        // When the cursor is before the word's length, offset stays 0 and the search starts at the
        // beginning of the text.
        if (viewProtocol.getSelectionInfo().getCursor1() >= textLength) {
            offset = viewProtocol.getSelectionInfo().getCursor1() - textLength;
        }

        String text = viewProtocol.getText().toString();

        if (offset <= text.length())
            text = text.substring(offset);

        // indexOf returns the first match at or after the offset; when there is no match, nothing
        // is highlighted.
        int index = text.toLowerCase().indexOf(word);

        if (index >= 0) {
            index += offset;
            int highlightEnd = index + word.length();
            viewProtocol.showSelection(new BackgroundColorSpan(DefaultOption.DEFAULT_CLOLOR), index, highlightEnd);
        }
    }

    /**
     * Does the same highlight search as smartOffsetSelection and is used by the read-mode display.
     */
    private void smartOffsetSelectionForRead(String word) {
        int textLength = word.length();
        int offset = 0;

        if (viewProtocol.getSelectionInfo().getCursor1() >= textLength) {
            offset = viewProtocol.getSelectionInfo().getCursor1() - textLength;
        }

        String text = viewProtocol.getText().toString();

        if (offset <= text.length())
            text = text.substring(offset);

        int index = text.toLowerCase().indexOf(word);

        if (index >= 0) {
            index += offset;
            int highlightEnd = index + word.length();
            viewProtocol.showSelection(new BackgroundColorSpan(DefaultOption.DEFAULT_CLOLOR), index, highlightEnd);
        }
    }

    /**
     * Puts the word into both popups' titles and checks the matching language in both radio groups
     * before the request goes out, so either popup shows the same state when the reply arrives.
     */
    public void doSearch(String lang, String word, String fuzzyText) {
        noDataView.getTvTitle().setText(word);
        contentView.getTvTitle().setText(word);
        RadioGroup nodataRdGroup = noDataView.getRadioGroup();
        nodataRdGroup.check(Tools.getIdForLang(lang));
        RadioGroup contentRdGroup = contentView.getRadioGroup();
        contentRdGroup.check(Tools.getIdForLang(lang));
        if ("jp".equals(lang)) {
            dictRequest.doSplitWord(word, lang, fuzzyText, callback);
        } else {
            dictRequest.doDictWord(word, lang, callback);
        }
    }

    public AbsContentView<TranslateInfo> getContentView() {
        return contentView;
    }

    /**
     * Returns the visible popup in fixed priority order: loading, no-data, description, then menu.
     * It returns null when none of these is showing; the read-mode, translation and error popups
     * are never returned.
     */
    public IFloatWindow getCurrentFloatWindow() {
        IFloatWindow ifw = null;
        if (((AbsFloatWindow) loadingView).windowIsShowing()) {
            ifw = loadingView;
        } else if (noDataView.windowIsShowing()) {
            ifw = noDataView;
        } else if (contentView.windowIsShowing()) {
            ifw = contentView;
        } else if (((AbsFloatWindow) menuView).windowIsShowing()) {
            ifw = menuView;
        }
        return ifw;
    }

    public IDictRequest getDictRequest() {
        return dictRequest;
    }

    public IFloatWindow getLoadingView() {
        return loadingView;
    }

    public IFloatWindow getMenuView() {
        return menuView;
    }

    public AbsContentView<String> getNoDataView() {
        return noDataView;
    }

    public ReadDescriptionView getReadDescriptionView() {
        return readDescriptionView;
    }

    public TranslationResultView getTranslationResultView() {
        return translationResultView;
    }

    /**
     * 隐藏浮层
     */
    public void hideCursor() {
        try {
            loadingView.dismiss();
            noDataView.dismiss();
            menuView.dismiss();
            contentView.dismiss();
            readDescriptionView.dismiss();
            translationResultView.dismiss();
            readDescriptionErrorView.dismiss();
            // The description popup's showing flag is cleared explicitly, matching how
            // showWordForDefault sets it.
            contentView.setShowing(false);
        } catch (Exception e) {

        }
    }


    /**
     * Must run before any popup is shown, because each popup needs the view protocol to position
     * itself.
     */
    public void init(IViewProtocol viewProtocol) {
        loadingView.init(viewProtocol);
        noDataView.init(viewProtocol);
        contentView.init(viewProtocol);
        menuView.init(viewProtocol);
        readDescriptionView.init(viewProtocol);
        readDescriptionErrorView.init(viewProtocol);
        translationResultView.init(viewProtocol);
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Checks only the loading, no-data, description and menu popups; the read-mode, translation
     * and error popups are not counted.
     */
    public boolean isShowing() {
        return loadingView.isShowing() || noDataView.isShowing() || contentView.isShowing() || menuView.isShowing();
    }

    public void onSearchEvent(String fromLang) {
        //显示loading 文本
        loadingView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.TOP | Gravity.START);
        if(mOnShowFloatWindowListener!=null){
            // The listener is notified of the loading popup before the network check, so it is
            // told even when the lookup stops right after.
            mOnShowFloatWindowListener.showLoadingView((LoadingView)loadingView);
        }
        String word=viewProtocol.getSelectedText_2().toString();
        // Spaces, tabs and newlines are stripped from the fuzzy text, which only the Japanese
        // split-word request uses.
        String fuzzyText = viewProtocol.getFuzzyText().toString().replace(" ", "").replace("\t", "").replace("\n", "");

        if(readWordUserSelectorTextListener!=null){
            // The selected word is reported to the read-word listener before the network check, so
            // the listener hears about it even when no request is sent.
            readWordUserSelectorTextListener.onUserSelectorText(word);
        }

        // With no network, every popup, including the loading popup just shown, is dismissed and
        // the error popup shows status code 4097 when a word is selected.
        if(!Tools.isNetWorkConnected(viewProtocol.getContext())){
            //网络错误
            hideCursor();
            readDescriptionErrorView.showAtLocation(viewProtocol, Gravity.TOP | Gravity.START, 0, 0);
            if(!TextUtils.isEmpty(viewProtocol.getSelectedText_2())){
                readDescriptionErrorView.setErrorWord(viewProtocol.getSelectedText_2().toString());
                readDescriptionErrorView.setErrorMsgTextStatus(4097);
            }else{
                readDescriptionErrorView.setErrorWord("");
            }
            return;
        }
        // A selection that is empty or only whitespace sends no request and simply closes the
        // popups.
        if (!TextUtils.isEmpty(word.trim())) {
            doSearch(fromLang, word, fuzzyText);
        } else {
            hideCursor();
        }
    }

    public void setContentView(AbsContentView<TranslateInfo> contentView) {
        this.contentView = contentView;
    }

    public void setDictRequest(IDictRequest dictRequest) {
        this.dictRequest = dictRequest;
    }

    public void setLoadingView(IFloatWindow loadingView) {
        this.loadingView = loadingView;
    }

    public void setMenuView(IFloatWindow menuView) {
        this.menuView = menuView;
    }

    public void setNoDataView(AbsContentView<String> noDataView) {
        this.noDataView = noDataView;
    }

    /**
     * 设置呼出浮层时候的监听接口
     * @param l
     */
    public FloatWindowController setOnShowFloatWindowListener(OnShowFloatWindowListener l) {
        this.mOnShowFloatWindowListener = l;
        return this;
    }

    public void setReadWordUserSelectorTextListener(IReadWordWidgetsInterface.IReadWordUserSelectorTextListener readWordUserSelectorTextListener){
        this.readWordUserSelectorTextListener=readWordUserSelectorTextListener;
    }

    public void setWordType(int wordType){
        this.wordType = wordType;
    }

    /**
     * Closes every other popup first, so the menu is the only popup left showing.
     */
    public void showContextMenu() {
        hideCursor();
        menuView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.TOP | Gravity.START);
        if(mOnShowFloatWindowListener!=null){
            mOnShowFloatWindowListener.showMenuView((MenuView)menuView);
        }
    }

}
