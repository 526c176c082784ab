/*
 * A Sprite that asks its Cursor for flip mode and origin on every call, so it tracks the cursor
 * instead of keeping copies.
 */
package unnamed;

public final class EntityProxy extends Sprite {

   private Cursor source;

   public EntityProxy(LevelData levelData, Cursor cursor) {
      super(levelData);
      this.source = cursor;
   }

   public final byte getFlipMode() {
      return this.source.getFlipMode();
   }

   public final int getOriginX() {
      return this.source.getX();
   }

   public final int getOriginY() {
      return this.source.getY();
   }

}
