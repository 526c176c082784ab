/*
 * Keeps an entity's position relative to a TileMap and tests whether its box overlaps the 240 by
 * 320 screen. Call updatePosition before isOnScreen, because the test reads only the derived
 * screen coordinates.
 */
package unnamed;

public final class Entity {

   public byte type = 0;
   public int offsetX;
   public int offsetY;
   public int screenX;
   public int screenY;
   /**
    * Shared by every Entity. Only setSizeForType assigns width and height, and each listed type
    * sets the same 64 by 32 as these initial values.
    */
   private static int width = 64;
   private static int height = 32;

   public Entity() {}

   private static void setSizeForType(int type) {
      switch(type) {
      case 1:
         width = 64;
         height = 32;
         return;
      case 2:
         width = 64;
         height = 32;
         return;
      case 3:
         width = 64;
         height = 32;
         return;
      case 4:
         width = 64;
         height = 32;
         return;
      case 5:
         width = 64;
         height = 32;
         return;
      case 6:
         width = 64;
         height = 32;
         return;
      case 7:
         width = 64;
         height = 32;
         return;
      case 8:
         width = 64;
         height = 32;
         return;
      case 9:
         width = 64;
         height = 32;
         return;
      case 10:
         width = 64;
         height = 32;
         return;
      // Types outside 1 to 10 keep the size that was last set.
      default:
         return;
      }
   }

   /**
    * Screen position is the entity offset plus the map offset; offsetX 100 with a map offsetX of
    * -120 gives screenX -20.
    */
   public final void updatePosition(TileMap point) {
      this.screenX = this.offsetX + point.offsetX;
      this.screenY = this.offsetY + point.offsetY;
   }

   public final void setType(byte type) {
      this.type = type;
      setSizeForType(this.type);
   }

   /**
    * Edges count as visible: screenX -20 passes because -20 + 64 >= 0, while -65 fails.
    */
   public final boolean isOnScreen() {
      return this.screenX <= 240 && this.screenX + width >= 0 && this.screenY <= 320 && this.screenY + height >= 0;
   }

}
