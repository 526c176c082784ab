package unnamed;

public abstract class MapAction {
    public abstract void apply(TileMap tileMap, GameView gameView);
}
