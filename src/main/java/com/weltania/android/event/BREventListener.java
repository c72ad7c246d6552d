/*
 * The callbacks through which the SDK answers the game. WeltaNiaChannel's result methods and
 * WeltaNiaApi.showProtocol call them, each with a WeltaNiaState, plus the matching object for
 * login, payment and role.
 */
package com.weltania.android.event;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;

/**
 * What the game hears back from the SDK.
 */
public interface BREventListener {

    void onInitFinished(WeltaNiaState state);

    /**
     * user is null on failure, as onLoginFailure passes it.
     */
    void onLoginFinished(WeltaNiaState state, WeltaNiaUser user);

    void onPayFinished(WeltaNiaState state, WeltaNiaPay pay);

    void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role);

    void onLogoutFinished(WeltaNiaState state);

    void onExitFinished(WeltaNiaState state);

    void onProtocolEnd(WeltaNiaState state);
}
