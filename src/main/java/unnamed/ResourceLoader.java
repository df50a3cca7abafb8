/*
 * Background thread that finishes a loading step for SALight. When currentStep is 4, it builds the
 * image tables and loads the images, then creates the grid, entry, item and random state, reads
 * two saved ints from records 3 and 4, and calls prepareGame. Each part runs only while its array
 * is still null, and loadProgress rises by 5 on a full first load but only 1 otherwise. For every
 * step it then marks the step done, clears busy and re-applies the current step.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public class ResourceLoader extends Thread {
   public void run() {
      switch(SALight.currentStep()) {
         case 4:
            ++SALight.loadProgress;
            // The null check makes images load only once; every pending flag is set before
            // loadImages runs.
            if (SALight.images == null) {
               SALight.images = new Image[44];
               SALight.imagePending = new boolean[44];

               for(int i = 0; i < 44; ++i) {
                  SALight.imagePending[i] = true;
               }

               SALight.loadImages();
               SALight.imagesMissing = false;
            }

            if (SALight.grid == null) {
               ++SALight.loadProgress;
               SALight.grid = new int[10][8];
               SALight.gridHeader = new int[2][8];
               SALight.setEntries(new int[80][10]);
               SALight.setItems(new int[15][5]);
               SALight.random = new Random();
               SALight.firstSavedInt = 0;
               if (SALight.hasRecord(3)) {
                  byte[] data;
                  // stored as a little-endian 32-bit value
                  if ((data = SALight.readRecord(3)).length >= 4) {
                     // (b + 256) % 256 turns each signed byte into 0 to 255, so byte -1 counts as
                     // 255; bytes {16, 0, 0, 0} give 16.
                     SALight.firstSavedInt = (data[3] + 256) % 256 << 24 | (data[2] + 256) % 256 << 16 | (data[1] + 256) % 256 << 8 | (data[0] + 256) % 256;
                  } else {
                     SALight.firstSavedInt = 0;
                  }
               }

               SALight.secondSavedInt = 0;
               if (SALight.hasRecord(4)) {
                  byte[] data;
                  if ((data = SALight.readRecord(4)).length >= 4) {
                     SALight.secondSavedInt = (data[3] + 256) % 256 << 24 | (data[2] + 256) % 256 << 16 | (data[1] + 256) % 256 << 8 | (data[0] + 256) % 256;
                  } else {
                     SALight.secondSavedInt = 0;
                  }
               }

               ++SALight.loadProgress;
               ++SALight.loadProgress;
               // prepareGame runs only after entries, items, random and both saved ints have been
               // set.
               SALight.prepareGame();
               ++SALight.loadProgress;
            }
            break;
         default:
            break;
      }

      // Runs for every step, including ones the switch ignores.
      SALight.stepState = 1;
      SALight.setBusy(false);
      SALight.applyStep(SALight.currentStep());
      SALight.currentStep();
      SALight.setFocus(-1);
   }
}
