// Stand-in for the Nokia UI API's DirectGraphics (not served by any registry): only the member
// that the game calls, drawn by DirectUtils with MIDP 2.0's Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	/** manipulation: 0 plain, 8192 mirror left-right, 16384 mirror top-bottom, 90/180/270 rotations. */
	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
