package com.vellalin.bean;

/**
 * What MGBaseAbstract.mgGetUserInfo gives; this SDK gives none.
 */
public class UserTokenInfo {
}
