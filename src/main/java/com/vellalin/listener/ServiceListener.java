package com.vellalin.listener;

/**
 * Handed to MGBaseAbstract.setMgLogoutListener, whose default ignores it.
 */
public interface ServiceListener {
}
