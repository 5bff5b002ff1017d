/*
 * Lifecycle contract of init, update and destruct, implemented by entities and managers.
 */
package server.model;

public interface GameObject {

    void init();
    void update();
    void destruct();
}
