/*
 * Background initialisation that only does work when the game state is 4. On that path it creates
 * the image cache if it is missing. On the first pass it also allocates the board, buffers, tables
 * and random source, reads two saved seeds and loads data. initStep is raised as a progress
 * counter along the way. Afterwards it marks completion and clears the pending state.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public class InitThread extends Thread {

    public void run() {
        switch (SALight.getState()) {
        case (4): {
            	SALight.initStep++;
            	
            	// The 32 image slots and their loaded flags are created only once, so a later run
            	// keeps images that were already loaded.
            	if (SALight.images == null) 
            	{
            		SALight.images = new Image[32];
            		SALight.imageLoaded = new boolean[32];
            		for (int i = 0; i < 32; i++)
            		{
            			SALight.imageLoaded[i] = false;
            		}
            		
            	}
            	
            	// While grid is non-null this whole block is skipped, including the seed reads and
            	// loadData.
            	if (SALight.grid == null)
            	{
            		SALight.initStep++;
            		
            		SALight.grid = new int[8][8];
            		SALight.gridBuffer = new int[2][8];
            		// the 64-row effect table c_8, through its setter
            		SALight.a(new int[64][10]);
            		SALight.setLevels(new int[8][5]);
            		SALight.random = new Random();

            		// Seeds are stored as little-endian ints in the record store
            		SALight.seedA = 0;
            		if (SALight.hasRecord(3)) 
                	{
                		byte[] data = SALight.readRecord(3);                   
                		// Each byte is mapped into 0..255 before shifting, so sign extension
                		// cannot leak into higher bytes. For example, bytes {1,0,0,-128} give
                		// 0x80000001. A record shorter than four bytes leaves the seed at 0.
                		if (data.length >= 4) SALight.seedA = ((((int) data[3]) + 256) % 256) << 24 | ((((int) data[2]) + 256) % 256) << 16 | ((((int) data[1]) + 256) % 256) << 8 | ((((int) data[0]) + 256) % 256);
                		else SALight.seedA = 0;
                	}
            		
            		SALight.seedB = 0;
            		if (SALight.hasRecord(4)) {
                		byte[] data = SALight.readRecord(4);
                		if (data.length >= 4) SALight.seedB = ((((int) data[3]) + 256) % 256) << 24 | ((((int) data[2]) + 256) % 256) << 16 | ((((int) data[1]) + 256) % 256) << 8 | ((((int) data[0]) + 256) % 256);
                		else SALight.seedB = 0;
                	}
            		
            		SALight.initStep++;
            		
            		SALight.initStep++;
            		SALight.loadData();
            		
            		SALight.initStep++;
            	}
            	break;
        	}
        }

        // This flag is set after every run, whether or not state 4 did any work.
        SALight.initDone = 1;

        SALight.setRunning(false);
        SALight.setState(SALight.getState());
        SALight.getState();
        SALight.setNextState(-1);
    }
}
