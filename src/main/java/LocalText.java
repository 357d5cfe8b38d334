/*
 * Holds localized strings read from the "/text" resource, keyed by integer id; loadTexts must run
 * before getText, which returns null for any id not loaded.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

public final class LocalText {

    private Hashtable texts = new Hashtable();
	
	public final static int TEXT_new_game 	= 10;
	public final static int TEXT_about 		= 14;
	public final static int TEXT_sound_on 		= 17;
	public final static int TEXT_empty	 		= 20;
	
	
	public final void loadTexts() {
		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/text"));
		try {
			
			// Strings are taken in file order as ids 10 through 43.
			for (int i = 10; i <= 43; ++i) {
				texts.put(new Integer(i), dis.readUTF());
			}
		}
		catch (Exception exc) {
			exc.printStackTrace();
		}
		finally {
			try {
				dis.close();
			} catch (Exception exc) {
			}
		}
	}
	
	public final String getText (int index) {
		return (String)texts.get(new Integer(index));
	}
	
}
