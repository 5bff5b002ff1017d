/*
 * Base game object that holds a position, a Y rotation, a uuid and an instance id; its lifecycle
 * hooks do nothing.
 */
package server.model;

public class GameEntity implements GameObject {

    public float x, y, z, rotationY;
    public int uuid, gameInstanceId;

    @Override
    public void init() {

    }

    @Override
    public void update() {

    }

    @Override
    public void destruct() {

    }
}
