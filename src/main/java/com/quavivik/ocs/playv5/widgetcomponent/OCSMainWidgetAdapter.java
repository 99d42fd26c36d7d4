/*
 * Answers a widget's requests for user and environment data. It reads the player's current item
 * and serialises a small object to JSON. When there is no current item, the JSON carries only the
 * defaults, for example an empty user.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.MainWidgetModule;

import app.util.JsonUtils;
import ocs.PlayerModel;

public class OCSMainWidgetAdapter implements MainWidgetModule.OnMainWidgetAdapter{

    @Override
    public void getUser(WidgetView widgetView, BaseModule.OnWidgetCallback<String> result) {
        OCSWidgetUserInfo info = new OCSWidgetUserInfo();
        OCSItemEntity ocsItemEntity = PlayerModel.getInstance().getCurrentItem();
        // With no current item, the user info keeps its default fields and is still sent, so the
        // callback is always invoked.
        if(ocsItemEntity != null){
            info.setId(ocsItemEntity.mUserID);
            info.setName(ocsItemEntity.mUserName);
        }
        result.onResult(JsonUtils.toJson(info));
    }

    @Override
    public String getWidgetEnvironment(WidgetView widgetView) {

        // 业务线
        OCSWidgetEnvironment environment = new OCSWidgetEnvironment();
        // The scene type is fixed at 2 and sceneId is never set here, so it serialises as 0.
        environment.setSceneType(2);
        OCSItemEntity ocsItemEntity = PlayerModel.getInstance().getCurrentItem();
        if(ocsItemEntity != null){
            // The numeric lesson ID becomes a string through concatenation, for example 42 becomes
            // "42".
            environment.setBusinessId("" + ocsItemEntity.mLessonID);
            environment.setBusinessType(ocsItemEntity.mBusinessType);
        }
        return JsonUtils.toJson(environment);
    }
}
