/*
 * Global frame counter and music switch, shared through static fields.
 */
package unnamed;

public final class GameFlags {

   public static int frameCounter = 0;
   public static boolean musicOn = true;

   public GameFlags() {}

}
