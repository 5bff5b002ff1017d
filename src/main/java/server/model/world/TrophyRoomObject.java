/*
 * Holds an object id with its position and rotation, all set once by the constructor.
 */
package server.model.world;

import server.util.Vector3f;

public class TrophyRoomObject {

    Vector3f position;
    float rotation;
    int id;

    public TrophyRoomObject(int id, Vector3f position, float rotation) {
        this.position = position;
        this.rotation = rotation;
        this.id = id;
    }
}
