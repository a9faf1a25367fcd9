/*
 * Holds one sprite's image, position and per-tick velocity. Board calls move and paintMeTo on each
 * timer tick and touches for collisions, and Dagobert's sprite also swaps its image through
 * setimgFile.
 */
package de.dorteren.tlang001.src;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

class MoveableImage {
	Image img = null;
	ImageObserver observer;
	double x, y, dX, dY;

	// touches soll erkennen, ob der User einen Taler gekriegt hat
	boolean touches(MoveableImage arg) {
		// The boxes overlap unless one lies fully to the right of or below the other;
		// Image.getWidth and getHeight return -1 while the image is not yet loaded, which shrinks
		// that box.
		if (arg.x > this.x + this.img.getWidth(observer)) {
			return (false);
		}

		if (this.x > arg.x + arg.img.getWidth(observer)) {
			return (false);
		}

		if (arg.y > this.y + this.img.getHeight(observer)) {
			return (false);
		}

		if (this.y > arg.y + arg.img.getHeight(observer)) {
			return (false);
		}

		return (true);
	}
	
	// bewegliches Image als Pfad, Koordinaten-Position, delta(x, y), ObserverImage uebergeben
	MoveableImage(String imgFile, double x, double y, double dX, double dY,  ImageObserver observer) {
		this.observer = observer;
		this.x=x;
		this.y=y;
		this.dX=dX;
		this.dY=dY;
		// Toolkit loads the image asynchronously, and the observer passed in (a Board) is notified
		// as pixels arrive.
		this.img = 
			Toolkit.getDefaultToolkit().createImage(getClass().getResource(imgFile));
	}

	// Bild um delta(x, y) weiter bewegen
	void move(boolean running) {
		// Paused sprites keep both their position and their velocity.
		if (running == true) {
			x+=dX;
			y+=dY;
			}
	}
	
	/**
	 * Every instance, coins and clouds too, creates these three animation images.
	 */
	Image dago1 = Toolkit.getDefaultToolkit().createImage(getClass().getClassLoader().
			getResource("de/dorteren/tlang001/images/uncle_scrooge2.png"));
	Image dago2 = Toolkit.getDefaultToolkit().createImage(getClass().getClassLoader().
			getResource("de/dorteren/tlang001/images/uncle_scrooge3a.png"));
	Image dago3 = Toolkit.getDefaultToolkit().createImage(getClass().getClassLoader().
			getResource("de/dorteren/tlang001/images/uncle_scrooge5.png"));
	
	// Animationsbilder durch dynamische Zuweisung
	// des png-Bilds erzeugen
	public void setimgFile(int i, boolean running) {
		if(running) {
			// An i outside 0 to 3 leaves img unchanged; frame 3 reuses dago2, giving the sequence
			// 1, 2, 3, 2.
			switch (i) {
			case 0:	img = dago1;
					break;
			case 1: img = dago2; 
					break;
			case 2: img = dago3; 
					break;
			case 3: img = dago2;  
					break;		
			}
		}
	}
	
	void paintMeTo(Graphics g) {
		// The cast truncates the fractional coordinates toward zero.
		g.drawImage(img, (int) x, (int) y, observer);		
	}
}
