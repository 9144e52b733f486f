package com.vellalin.appserver;

/**
 * The floating toolbar side of the SDK; MGBaseAbstract gives its hooks empty defaults.
 */
public interface MGToolbarInterface {
}
