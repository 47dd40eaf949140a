import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Game extends MIDlet {
	   Display display;
	   GameCanvas engine=null;
	 public Game(){
		   display = Display.getDisplay(this);
		  engine = new GameCanvas(this,display);
	      
	 }
	public void startApp() throws MIDletStateChangeException {
		// startApp also runs on resume, so the canvas is shown only while GameCanvas.running is set.
		if(GameCanvas.running)
		{
			engine.show();
		}
	}

	/** 暂停 */
	public void pauseApp() { }

	/** 结束 */
	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}

	/** 破坏 */
	public void destroyApp(boolean unconditional) {
		// Clear the screen before dropping the engine reference.
		display.setCurrent(null);
		this.engine=null;
	}
}
