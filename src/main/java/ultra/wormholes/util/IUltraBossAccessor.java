/*
 * Lets an entity hold a boss instance id, and counts it as a boss entity whenever that id is
 * non-null.
 */
package ultra.wormholes.util;

import java.util.UUID;

public interface IUltraBossAccessor {
    UUID ultraWormholes$getBossInstanceId();
    void ultraWormholes$setBossInstanceId(UUID id);
    default boolean ultraWormholes$isBossEntity() { return ultraWormholes$getBossInstanceId() != null; }
}
