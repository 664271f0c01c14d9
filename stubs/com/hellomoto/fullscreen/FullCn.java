// Stand-in for the phone maker's full-screen canvas, which no registry serves: a plain MIDP
// Canvas that hands its key events to the subclass's KEYPRESSED and KEYRELEASED.
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {

  public abstract void KEYPRESSED(int keyCode);

  public abstract void KEYRELEASED(int keyCode);

  protected void keyPressed(int keyCode) {
    KEYPRESSED(keyCode);
  }

  protected void keyReleased(int keyCode) {
    KEYRELEASED(keyCode);
  }
}
