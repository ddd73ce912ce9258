/*
 * EaseUser whose username is lowercased when constructed; a null username throws.
 */
package com.elvato.yuanlaiaiapp.model.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {


    public RobotUser(String username) {
        super(username.toLowerCase());
    }

}
