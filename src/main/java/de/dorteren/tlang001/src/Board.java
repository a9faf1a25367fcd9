package de.dorteren.tlang001.src;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

@SuppressWarnings("serial")
class Board extends JPanel implements ActionListener {
 
		/**
		 * Points: +5 per coin caught, -12 per Panzerknacker hit. The value may go negative.
		 */
		int punkte = 0;
		boolean running; // runs the game when true
		/**
		 * Order matters: 0 and 1 are the backgrounds, 2 is Dagobert, 3 and 4 are clouds, and coins
		 * start at 5. Lookups by index rely on this.
		 */
		List<MoveableImage> imgs = new ArrayList<MoveableImage>();
		List<MoveableImage> imgs_boese = new ArrayList<MoveableImage>();
	
	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);
		for (MoveableImage img : imgs)
			img.paintMeTo(g);
		for (MoveableImage img : imgs_boese)
			img.paintMeTo(g);		
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(800, 600);
	}
	
	// plays a sound when object touches Dagobert
	public void playSound() {
		try {
			InputStream inputStream;
			// The class loader path takes no leading slash. Any failure is printed and the game
			// goes on silently.
			inputStream = getClass().getClassLoader()
					.getResourceAsStream("de/dorteren/tlang001/klingeln.wav"); // soundfile
			AudioStream audioStream = new AudioStream(inputStream);
			AudioPlayer.player.start(audioStream); // start playing
	    } catch (Exception e) {
	      System.out.println(e);
	    }
	}
	
	/**
	 * Runs every 100 ms from timer t. When running is false the tick does nothing, so the Board
	 * of the title and end screen stays idle.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if(running) {
			for (int i=0; i<imgs.size(); i++) { 
				if(!running)
					break;
				else if(imgs.size() >= 2) {		
					// check if one of falling objects touches Dagobert, if so, add points,
					// play sound and move object out of the picture
					if(i > 4 && imgs.get(i).touches(imgs.get(2))) {
						// A caught coin is parked off-screen instead of removed, so the list size
						// stays fixed while the loop runs.
						imgs.get(i).x = -800; 
						playSound();
						punkte = punkte+5;
					}
					else {
						// start second background image for horizontal scrolling
						// when first one has moved out of the picture
						if(imgs.get(0).x<=-770 && imgs.get(1).x <= -1500) {
						imgs.get(1).x = 770;
						imgs.get(1).dX = -10;
						imgs.get(1).move(running);
						}
						// or start first background image when second has moved out of the window
						if(imgs.get(1).x<=-770 && imgs.get(0).x <= -1500) {
							imgs.get(0).x = 770;
							imgs.get(0).dX = -10;
							imgs.get(0).move(running);
						}
					}
					// move background images and falling objects
					imgs.get(i).move(running);
				}
			}
				
			// check if Dagobert got hit by a bad Panzerknacker and subtract points
			for (int i=0; i<imgs_boese.size(); i++) { 
				if(!running)
					break;
				else if(imgs.size() >= 3) {
					if(imgs_boese.get(i).touches(imgs.get(2))) { // Dagobert hit by Panzerknacker 
						imgs_boese.get(i).x = -800; 
						punkte = punkte-12;
					}
					imgs_boese.get(i).move(running);
				}
			}
						
			// Dagobert jumps
			if(imgs.size() >= 3) {
				// Gravity: a jump starts at dY -50 and gains 5 per tick, so y rises about 275 px
				// and returns to 360 after about 20 ticks.
				if(imgs.get(2).y<360) { // variable y = 360: standard position, user on the ground
					imgs.get(2).dY +=5; // going down
				}
				else if(imgs.get(2).dY>0 && imgs.get(2).y>=360) { // dY > 0: user falling
					// Clamp any overshoot back to the ground line.
					imgs.get(2).y = 360;
					imgs.get(2).dY = 0; // user on the ground again when y jumped back to 360
				}
			}	
		
		repaint();
		}
	}

	Timer t = new Timer(100, this);
	
	@SuppressWarnings("deprecation") 
	Board() {
		t.start();
		this.addKeyListener(new KeyAdapter() {
	
			public void keyPressed(KeyEvent e) {
				if(imgs.size() >= 3) {
					switch(e.getKeyCode()) {
					case KeyEvent.VK_RIGHT: // right
						// Each press adds 20 to the speed, up to dX 50. Near the right edge the
						// position is clamped to 650 and the speed reset to the idle drift of -5.
						if(imgs.get(2).x+160 <= 800) {
							if(imgs.get(2).dX <=30)
								imgs.get(2).dX +=20;
						}
						else {
							imgs.get(2).dX=-5;
							imgs.get(2).x=650;
						}
						break;
					case KeyEvent.VK_LEFT: // left
						if(imgs.get(2).x-20 > 0) {
							// Each press takes 20 off the speed, down to dX -60. At the left edge
							// the position is clamped to 10.
							if (imgs.get(2).dX >= -40)
								imgs.get(2).dX -=20;
						}
						else {
							imgs.get(2).dX=-5;
							imgs.get(2).x=10;
						}
						break;
					case KeyEvent.VK_UP: // jump (up)
						// A jump can only start from the ground, so pressing again in mid-air does
						// nothing.
						if(imgs.get(2).y==360)
							imgs.get(2).dY= -50; // starting vertical jump of Dagobert
					}	
				}
			}
			public void keyReleased(KeyEvent e) {
				// Releasing a key restores the idle drift of -5, the same speed Dagobert starts
				// with.
				if(running) {
				if(imgs.size() >= 3)
					imgs.get(2).dX = -5;
				}
			}
		});	
	}
	
	public Integer getPoints() {
		return punkte;
	}
	
	
	// jumping function
	private int timecontrol=0;
	private void timeadd() {
		timecontrol++;
	}
	private int gettimecounter() {
		return timecontrol;
	}
	private void resettimecounter() {
		timecontrol = 0;
	}
	
	Timer t1 = new Timer(100, new ActionListener()
    {
		public void actionPerformed( ActionEvent e )
		{
			// vertical jump of player
			if(imgs.get(2).y<360) { // variable y = 360: standard position, user on the ground
				imgs.get(2).dY +=5; // going down
			}
			else {
				imgs.get(2).y = 360;
				imgs.get(2).dY = 0; // user on the ground again when y jumped back to 360
			}
			timeadd();
		}
    } );
	
	public void sprungfunktion() {
		t1.start();
		System.out.println(gettimecounter());
		if (gettimecounter()>=18)
			{
				t1.stop();
			}
		resettimecounter();
	}
}
