package com.kwad.sdk.api.provider;

import java.util.Map;

/**
 * Implemented by the host app; UserInfo reads its "user_id" entry.
 */
public interface UserInfoProvider {
    /**
     * With no provider, or a null map, the collected info leaves "user_id" out.
     */
    Map<String, String> getUserInfo();
}
