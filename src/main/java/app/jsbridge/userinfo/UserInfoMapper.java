/*
 * Converts two account API responses into the shared UserInfo model by copying fields one at a
 * time. The basic-info mapping carries profile data but no tokens. The anonymous-user mapping
 * carries access and refresh tokens, expiry and union id, but not nickname, signature or the hujia
 * flag. Any field a mapping does not copy keeps whatever value a new UserInfo starts with.
 */
package app.jsbridge.userinfo;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.resp.CreateAnonymousUserResponseData;
import com.quavivik.account.api.model.resp.GetUserBasicInfoResponseData;

public class UserInfoMapper {

    /**
     * Profile-only mapping: no access token, refresh token or expiry is set, so the result does
     * not carry a session. A null response throws at the first getter.
     */
    public static UserInfo fromBasicInfo(GetUserBasicInfoResponseData userBasicInfoResponseData){
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userBasicInfoResponseData.getUserId());
        userInfo.setUserName(userBasicInfoResponseData.getUsername());
        userInfo.setAvatar(userBasicInfoResponseData.getAvatar());
        userInfo.setEmail(userBasicInfoResponseData.getEmail());
        userInfo.setMobile(userBasicInfoResponseData.getMobile());
        userInfo.setStatus(userBasicInfoResponseData.getStatus());
        userInfo.setHujia(userBasicInfoResponseData.isHujia());
        // The guest flag comes from the response's anonymous flag.
        userInfo.setGuest(userBasicInfoResponseData.isAnonymous());
        userInfo.setNickName(userBasicInfoResponseData.getNickName());
        userInfo.setSignature(userBasicInfoResponseData.getSignature());
        userInfo.setGroupId(userBasicInfoResponseData.getGroupId());
        return userInfo;
    }

    /**
     * Token-bearing mapping. The guest flag is taken from the response rather than forced to true,
     * so it reflects the server's answer.
     */
    public static UserInfo fromAnonymousUser(
            CreateAnonymousUserResponseData createAnonymousUserResponseData) {
        UserInfo userInfo = new UserInfo();
        // Access token, expiry and refresh token are copied as given, with no conversion of the
        // expiry value.
        userInfo.setAccessToken(createAnonymousUserResponseData.getAccessToken());
        userInfo.setExpireIn(createAnonymousUserResponseData.getExpireIn());
        userInfo.setUserId(createAnonymousUserResponseData.getUserId());
        userInfo.setUserName(createAnonymousUserResponseData.getUsername());
        userInfo.setAvatar(createAnonymousUserResponseData.getAvatar());
        userInfo.setEmail(createAnonymousUserResponseData.getEmail());
        userInfo.setMobile(createAnonymousUserResponseData.getMobile());
        userInfo.setStatus(createAnonymousUserResponseData.getStatus());
        userInfo.setRefreshToken(createAnonymousUserResponseData.getRefreshToken());
        userInfo.setUionId(createAnonymousUserResponseData.getUnionId());
        userInfo.setGuest(createAnonymousUserResponseData.isAnonymous());
        userInfo.setGroupId(createAnonymousUserResponseData.getGroupId());
        return userInfo;
    }

}
