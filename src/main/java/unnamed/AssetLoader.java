/*
 * Maps a sprite file name and frame id to one PNG image, and reads whole text resources into a
 * String. A single shared instance is created lazily by getInstance, since the constructor is
 * private; RoleSelect passes it to SpriteLoader.load as the image source.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class AssetLoader
{
	private AssetLoader()
	{

	}

	/**
	 * Returns a three-slot array with only slot 0 set. A name or frame id with no match leaves
	 * slot 0 null: "/fish.anu" with frame 2 yields the fish_yao image, but "/Pnan.anu" with frame
	 * 1 yields null.
	 */
	public final Image[] loadFrames(String spriteFile, int frameId)
	{
		Image frameImage = null;

		if ((spriteFile.equals("/Pnan.anu")) && (frameId == 0)) frameImage = Util.loadImage("/zhujueM.png");
		if ((spriteFile.equals("/Pnv.anu")) && (frameId == 0)) frameImage = Util.loadImage("/zhujueW.png");

		if (spriteFile.equals("/yupiao1.anu"))
		{
			if (frameId == 0) frameImage = Util.loadImage("/yupiao1_y.png");
			if (frameId == 1) frameImage = Util.loadImage("/yupiao1_f.png");
		}

		if (spriteFile.equals("/yupiao2.anu"))
		{
			if (frameId == 0) frameImage = Util.loadImage("/yupiao2_y.png");
			if (frameId == 1) frameImage = Util.loadImage("/yupiao2_f.png");
		}

		if (spriteFile.equals("/yupiao3.anu"))
		{
			if (frameId == 0) frameImage = Util.loadImage("/yupiao3_y.png");
			if (frameId == 1) frameImage = Util.loadImage("/yupiao3_f.png");
		}

		if (spriteFile.equals("/fish.anu"))
		{
			if (frameId == 0) frameImage = Util.loadImage("/fish_xie.png");
			if (frameId == 1) frameImage = Util.loadImage("/fish_zheng.png");
			if (frameId == 2) frameImage = Util.loadImage("/fish_yao.png");

		}

		Image[] result = new Image[3];
		result[0] = frameImage;

		return result;
	}

	public final Image[] emptyFrames()
	{
		Image[] emptyArray = new Image[3];
		return emptyArray;
	}

	private static AssetLoader instance;

	public static AssetLoader getInstance()
	{
		if (instance == null) instance = new AssetLoader();
		return instance;
	}

	public final String readText(String sourceName)
	{
		// length equals data.length (8192), so the flush below fires exactly when reads have
		// filled the buffer.
		int length = 0x2000;
		byte[] data = new byte[8192];

		StringBuffer sb = new StringBuffer();

		int count;
		int position = 0;
		try
		{
			DataInputStream din = new DataInputStream(GameView.openResource(this.getClass(), sourceName));
			do
			{
				count = din.read(data, position, data.length - position);
				if (count < 0) break;

				position += count;

				// buffer full: flush it and start a fresh one
				if (position == length)
				{
					sb.append(new String(data));
					data = new byte[length];
					position = 0;
				}
			}
			while (position < data.length);
			din.close();

			// Bytes left when the stream ends, fewer than 8192, are appended here. On any
			// exception the message is printed and the text gathered so far is returned.
			if (position != 0)
			{
				sb.append(new String(data, 0, position));
			}
		}
		catch (Exception ex)
		{
			System.out.println("read file error!" + ex.getMessage());
		}
		System.gc();
		return new String(sb);
	}
}
