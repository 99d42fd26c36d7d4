/*
 * Carries out the page and result actions that a practice widget asks for, on the player's shared
 * singletons. Page moves succeed only within the page bounds. A submitted result is merged into
 * the global progress store under its courseware. The current page may then be passed to
 * removeStoryPage.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import com.quavivik.widget.browser.WidgetView;

import ocs.PlayerModel;
import ocs.progress.PlayProgress;
import app.ocs.page.PlayerController;
import app.ocs.page.StoryNavigator;
import ocs.player.element.WidgetElementView;

import java.util.List;

public class OCSPracticeWidgetAdapter implements OCSPracticeWidgetModule.OnPracticeWidgetAdapter{

    private WidgetElementView mEleWidgetView;
    private String mAttId;
    private String mPageId;

    public OCSPracticeWidgetAdapter(String attId, String pageId, WidgetElementView eleWidgetView){
        this.mAttId = attId;
        this.mPageId = pageId;
        this.mEleWidgetView = eleWidgetView;
    }

    @Override
    public boolean prevPage() {
        boolean result = true;
        if(PlayerModel.getInstance().getCurrentPage() > 0){
            PlayerController.getInstance().pageBackward();
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    @Override
    public boolean nextPage() {
        boolean result = true;
        // With 5 pages, current page 3 moves forward and returns true, while page 4 returns false.
        if(PlayerModel.getInstance().getCurrentPage() < (PlayerModel.getInstance().getPageCount() - 1)){
            // playState is set before pageForward, so the controller already holds value 1 when it
            // moves forward.
            PlayerController.getInstance().playState = 1;
            PlayerController.getInstance().pageForward();
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    @Override
    public void exerciseSubmitSuccess(WidgetView widgetView, OCSPracticeResult result) {
        if(result != null){
            PlayProgress progress = PlayProgress.getInstance();
            List<OCSPracticeAnswer> answers = progress.getPracticeAnswers();
            if(answers != null){
                // A probe holding only the courseware ID is enough for contains and indexOf,
                // because OCSPracticeAnswer equality uses that ID alone.
                OCSPracticeAnswer answer = new OCSPracticeAnswer();
                answer.setCoursewareId(result.getCourseWareId());

                if(answers.contains(answer)){
                    int index = answers.indexOf(answer);
                    OCSPracticeAnswer temp = answers.get(index);
                    if(temp != null){
                        temp.addPracticeResults(result);
                    }
                }else{
                    answer.addPracticeResults(result);
                    answers.add(answer);
                }
                // Runs only after a result has been stored. Nothing is recorded and nothing is
                // updated when the result or the answers list is null.
                updateProhibitSkipPage();
            }
        }
    }

    @Override
    public void hideLoading() {
        if(mEleWidgetView != null){
            mEleWidgetView.toggleLoading(false);
        }
    }

    /**
     * 更新含有练习的页的禁止跳页状态
     */
    private void updateProhibitSkipPage(){

        // removeStoryPage is called only when the current page is reachable and is marked as
        // having a widget. It gets the story ID from the current navigation history entry.
        int currPage =  PlayerModel.getInstance().getCurrentPage();
        if(PlayProgress.getInstance().isCurrentReachable()
                && PlayerModel.getInstance().hasWidgetPageIndex(currPage)){
            String storyId = StoryNavigator.getInstance().getCurrentHistory().storyId;
            PlayerModel.getInstance().removeStoryPage(storyId, currPage);
        }
    }
}
