package unnamed;

public interface Cursor {
    int getIndex();

    int getCount();

    byte getKind();
}
