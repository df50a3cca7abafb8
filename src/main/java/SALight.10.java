/*
 * Draws a help frame with a scrollbar and a row of cards onto a 208x208 screen by cutting cells
 * out of sprite strips in images. Every draw translates the Graphics, clips to one cell, draws the
 * strip shifted up by a negative offset, then undoes the translation and restores the full-screen
 * clip. Shared static state drives the drawing: helpLines and helpTopLine feed the scrollbar,
 * cards and done feed the pile, and orientation picks the pile's direction.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SALight extends MIDlet implements CommandListener
{
  public static Image[] images;
  private static boolean flag;
  private static int counter2;
  public static int[] cards;
  public static boolean[] done;

  public static byte orientation=0;

  private static int[][] animTimers;
  private static int[][] collisionMap;

  public static String[] helpLines;
  public static int helpTopLine=0;

  public static final void paintFrame(Graphics g)
  {
    g.translate(27, 76);
    g.setClip(0,0,126,18);
    g.drawImage(images[15], 0,0, Graphics.TOP|Graphics.LEFT);
    g.translate(-27, -76);
    g.setClip(0,0,208,208);

    int i;
    // Rows 1 to 4 alternate strip offsets -36 and -18. The loop leaves i at 5, so the closing row
    // lands at y 76+90=166.
    for (i=1; i<=4; i++)
    {
      if ((i%2)==0)
      {
        g.translate(27, 76+(i*18));
        g.setClip(0,0,126,18);
        g.drawImage(images[15], 0,-36, Graphics.TOP|Graphics.LEFT);
        g.translate(-27, -(76+(i*18)));
        g.setClip(0,0,208,208);
      }
      else
      {
        g.translate(27, 76+(i*18));
        g.setClip(0,0,126,18);
        g.drawImage(images[15], 0,-18, Graphics.TOP|Graphics.LEFT);
        g.translate(-27, -(76+(i*18)));
        g.setClip(0,0,208,208);
      }
    }

    g.translate(27, 76+(i*18));
    g.setClip(0,0,126,18);
    g.drawImage(images[15], 0,-54, Graphics.TOP|Graphics.LEFT);
    g.translate(-27, -(76+(i*18)));
    g.setClip(0,0,208,208);

    // The scrollbar appears only when there are more than five lines. Five lines fit in the frame.
    if (helpLines.length>5)
    {
         //Ayudas scrollbar
         g.translate(140, 84);
         g.setClip(0,0,8,8);
         g.drawImage(images[16], 0,0, Graphics.TOP|Graphics.LEFT);
         g.translate(-140, -84);
         g.setClip(0,0,208,208);

         // Once helpTopLine reaches length-5, the last five lines are showing, so the thumb is
         // pinned at y 164.
         if (helpTopLine>=(helpLines.length-4-1))
         {
           g.translate(140, 164);
           g.setClip(0,0,8,8);
           g.drawImage(images[16],0,-8, Graphics.TOP|Graphics.LEFT);
           g.translate(-140, -164);
           g.setClip(0,0,208,208);
         }
         else
         {
           //Posición del cursor en punto fijo 16.16
           int pos=89+(((72*65536)/(helpLines.length-4-1)*helpTopLine)>>16);
           // The thumb position is 16.16 fixed point. For 10 lines and helpTopLine 2:
           // 72*65536/5=943718, times 2 shifted right by 16 gives 28, so pos is 117.
           g.translate(140,pos);
           g.setClip(0,0,8,8);
           g.drawImage(images[16],0,-8, Graphics.TOP|Graphics.LEFT);
           g.translate(-140, -pos);
           g.setClip(0,0,208,208);
         }

         g.translate(140, 169);
         g.setClip(0,0,8,8);
         g.drawImage(images[16],0,-16, Graphics.TOP|Graphics.LEFT);
         g.translate(-140, -169);
         g.setClip(0,0,208,208);
    }
  }

  public static final void paintPile(int x, int y, Graphics g, int total)
  {

    //Imagen 14: pila=0 - hueco=1 - contorno=2
    if (images[14]!=null)
    {
      //Cabecera
      g.translate(x, y);
      g.setClip(0,0,18,18);
      // Each orientation owns three 18-pixel cells in images[14]: header (0), slot (1) and footer
      // (2).
      g.drawImage(images[14], 0,-((orientation*3+0)*18), Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,208,208);

      //Hueco para fotos
      for (int i=0; i<cards.length; i++)
      {
        // Translations pile up across iterations, so each of the cards.length slots sits 11 pixels
        // past the previous one.
        if (orientation==0)
        {
          g.translate(0, 11);
          g.setClip(0,0,18, 11);
          g.drawImage(images[14], 0,-((orientation*3+1)*18), Graphics.TOP|Graphics.LEFT);
        }
        else
        {
          g.translate(11, 0);
          g.setClip(0,0,11, 18);
          g.drawImage(images[14], 0,-((orientation*3+1)*18), Graphics.TOP|Graphics.LEFT);
        }

        g.setClip(0,0,208,208);
      }

      //Cosa de debajo
      if (orientation==0)
        g.translate(0,11);
      else
        g.translate(11, 0);

      g.setClip(0,0,18,18);
      g.drawImage(images[14], 0,-((orientation*3+2)*18), Graphics.TOP|Graphics.LEFT);
      // Subtracting the current translation returns to the origin, undoing every accumulated step
      // at once.
      g.translate(-g.getTranslateX(),-g.getTranslateY());
      g.setClip(0,0,208,208);
    }

    if (images[13]!=null)
    {
      //Tamaño carta
      int cw=11, ch=11;
      // The step is added before each draw, so the first horizontal card lands at x+10, y+2.
      int posx=x+10-11, posy=y+2;
      int movx=11, movy=0;

      if (orientation==0)
      {
        // For a vertical pile the first card lands at x+3, y+11.
        posx=x+3;
        posy=y+11-11;
        movx=0;
        movy=11;
      }

      // total indexes both done and cards, so it must not exceed either length.
      for (int i=0; i<total; i++)
      {
        posx+=movx;
        posy+=movy;

        // A card that is not done draws frame 15, the strip at offset -165.
        if (!done[i]){
          g.translate(posx, posy);
          g.setClip(0,0,cw,ch);
          g.drawImage(images[13], 0,-((1*15+0)*cw), Graphics.TOP|Graphics.LEFT);
          g.translate(-posx,-posy);
          g.setClip(0,0,208,208);
        }
        else{
          // The low byte holds o and the next byte holds n, both 1-based. For o=2 and n=3 the
          // frame is (1*3+2)=5, offset -55.
          int o=(cards[i]&255);
          int n=((cards[i]>>8)&255);

          g.translate(posx, posy);
          g.setClip(0,0,cw,ch);
          //Coger la imagen o-1 y según la imagen, la carta n-1
          g.drawImage(images[13], 0,-(((o-1)*3+(n-1))*cw), Graphics.TOP|Graphics.LEFT);
          g.translate(-posx, -posy);
          g.setClip(0,0,208,208);
        }

      }
    }
  }

static int getCounter(){
    return counter2;
}

/**
 * Stores the array reference in animTimers and returns that same array.
 */
static int[][] setGrid(int[][] grid){
    animTimers=grid;
    return grid;
}

static int[][] setGridAux(int[][] aux){
    collisionMap=aux;
    return aux;
}

static byte[] getPackedData(int id){
    return readStore(id);
}

/**
 * Only rebuilds the help content through buildHelpForm.
 */
static void resetGame(){
    buildHelpForm();
}

static boolean setFlag(boolean value){
    return flag=value;
}

static int setCounter(int value){
    return counter2=value;
}

}
