package com.elvato.yuanlaiaiapp.model.runtimepermissions;

/**
 * Package-private, so only classes in runtimepermissions can use these states.
 */
enum Permissions {
    GRANTED,//授予
    DENIED,//拒绝
    NOT_FOUND//不存在
}
