/*
 * Builds the game window and a second window for the title and end screens, and drives both with
 * Swing timers that share the static fields below. A one-second timer counts ablauf down to hide
 * the title image, and while ablauf is negative it shows the final score on the end screen. A 200
 * ms timer copies running into the Board, advances the round clock, animates Dagobert, respawns
 * clouds, spawns coins and Panzerknacker, and ends the round after 150 ticks. The menu actions set
 * running, ablauf and restart, and the timers act on these at their next tick.
 */
package de.dorteren.tlang001.src;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.Timer;

class Main {
	
	// zufällige Höhe, in der Taler starten, Berechnung über Zufallszahlfunktion
	static int randomValue = 5;
	/**
	 * Counts 200 ms game ticks while running, so 5 ticks make one second and 150 ticks end the 30
	 * second round; it is zero before the first round and right after a restart.
	 */
	static int timecontrol = 0;
	/**
	 * Seconds the title image stays up; the one-second timer hides the title frame at 0, and a
	 * negative value keeps the end screen up for that many seconds.
	 */
	static int ablauf=2;
	/**
	 * Set by "Neues Spiel" only after a round has advanced timecontrol; the game timer resets the
	 * round once and clears the flag.
	 */
	static boolean restart = false;
	/**
	 * Board does not read this field directly; the game tick copies it into Board.running, so
	 * Board can lag by up to 200 ms.
	 */
	static boolean running = false;
	/**
	 * Set when the round ends so that the score label is added to the end screen once, not on
	 * every second.
	 */
	static boolean punkteAnzeigen = false;
	
	// Pseudozufallszahlen (linearer Kongruenzgenerator) aus dem Intervall [0, 2^19)
	public static double getRandom(double seed)
	{
		long a = 137153; // Faktor a
		long c = 17; // Inkrement c
		long m = 19; // Exponent m (für das Modulo)
		
		// Example with seed 5: 137153*5+17 = 685782, and 685782 % 524288 = 161494.
		return (a * seed+c) % Math.pow(2, m);
	}
	
	// gibt akuelle Punktzahl zurück
	private static int punkte(Board b1) {
		return b1.getPoints();
	}
    
	// Menü mit "Datei" und "Hilfe"
	static JMenuBar getMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		
		JMenu menuFile = new JMenu("Datei");
		menuBar.add(menuFile); 

		JMenuItem itemNew = new JMenuItem("Neues Spiel");
		itemNew.addActionListener(new ActionListener() {  // Klick auf Item
			public void actionPerformed(ActionEvent ae) {
				ablauf = 0;
				running = true;
				// A fresh launch only needs running and ablauf, since timecontrol is still 0; a
				// restart is requested only when a round has already counted ticks.
				if(timecontrol!=0)
					 restart = true;
			}
			});
		menuFile.add(itemNew);
		
		JMenuItem itemStop = new JMenuItem("Pause");
		itemStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				running = false;
			}
			});
		menuFile.add(itemStop);
		
		JMenuItem itemStart = new JMenuItem("Weiterspielen");
		itemStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				running = true;
			}
			});
		menuFile.add(itemStart);
		
		JMenuItem itemExit = new JMenuItem("Beenden");
		itemExit.addActionListener(new ActionListener() {  
			public void actionPerformed(ActionEvent ae) {
				System.exit(-1);
			}
			});
		menuFile.add(itemExit);
		
		JMenu menuHelp = new JMenu("Hilfe");
		menuBar.add(menuHelp); 
		
		JMenuItem itemHelp = new JMenuItem("Anleitung");
		itemHelp.addActionListener(new ActionListener() {  
			public void actionPerformed(ActionEvent ae) {
				running = false; // um Spielverlauf anzuhalten
				JOptionPane.showMessageDialog(null, 
						"So gehts:\n"+
						"Du kannst Onkel Dagobert mit den Pfeiltasten bewegen.\n"+
						"Ziel des Spiels ist es, so viele Taler wie möglich zu sammeln.\n"+
						"Für jeden Taler bekommst du 5 Punkte. Dabei musst Du allerdings\n"+
						"den bösen Panzerknackern ausweichen, sonst gibts Punktabzug!\n"+
						"Du hast 30 Sekunden Zeit.",
						"Spielanleitung", JOptionPane.INFORMATION_MESSAGE);
			}
			});
		menuHelp.add(itemHelp);
		
		JMenuItem itemInfo = new JMenuItem("Info");
		itemInfo.addActionListener(new ActionListener() {  
			public void actionPerformed(ActionEvent ae) {
				// Like the help dialog, this pauses the game, and it stays paused until
				// "Weiterspielen" or "Neues Spiel".
				running = false;
				JOptionPane.showMessageDialog(null, 
						"FH Wiesbaden\n"+
						"Studiengang Medieninformatik\n"+
						"Sommersemester 2007\n"+
						"Erika Muster, Matr.-Nr. 000000\n"+
						"Java-Version 6.0\n",
						"Informationen zum Spiel", JOptionPane.INFORMATION_MESSAGE);
			}
			});
		menuHelp.add(itemInfo);
	
		return menuBar;
	}
		
	public static void main(String args[]) { 
		
		final JFrame f = new JFrame(); 
		Board b = new Board();
		
		final JFrame  hilfsframe = new JFrame();
		final Board bhilf = new Board();
		// The title image has zero deltas, so it stays at the origin of the title frame.
		bhilf.imgs.add(new MoveableImage("/de/dorteren/tlang001/images/firstimage1.jpg", 0,0,0,0,bhilf));
	
		 Timer timer = new Timer(1000, new ActionListener()
		    {
		         public void actionPerformed( ActionEvent e )
		         {
		        	 	if(ablauf>0){
		        	 		ablauf--;
		        	 	}
		        	 	else if(ablauf==0){
		        	 		// Clearing both the images and the labels leaves bhilf empty for the
		        	 		// next end screen; this branch repeats every second while ablauf stays
		        	 		// 0.
		        	 		hilfsframe.setVisible(false);
		        	 		bhilf.imgs.clear();
		        	 		bhilf.removeAll(); // Punkte-Text der letzten Runde entfernen
		        	 	}
		        	 	else if(ablauf<0){
		        	 		// zum Endbild: Anzeigen der gesammelten Punkte
		        	 		if(punkteAnzeigen){
		    	 				// Reads the score from the game Board b, not from bhilf.
		    	 				JLabel punkte = new JLabel("Du hast " + punkte(b) +" Punkte erreicht!", JLabel.CENTER);		            	 			        	 		
		    	 				punkte.setVerticalTextPosition(JLabel.BOTTOM);
			        	labelfontgross(punkte);
		        	 			bhilf.add(punkte);
		        	 			punkteAnzeigen = false;
		        	 		}
		        	 	
		        	 		// A new end image is added on each negative tick, so with ablauf at -4
		        	 		// four are added before the 0 branch clears the list.
		        	 		bhilf.imgs.add(new MoveableImage("/de/dorteren/tlang001/images/lastimage1.jpg", 0,0,0,0,b));	        	 				
		        	 		hilfsframe.setVisible(true);
		        	 		
		        	 		bhilf.repaint();
		        	 		hilfsframe.pack();
		        	 		// Steps toward 0: -4, -3, -2, -1, 0, so the end screen stays up about
		        	 		// four seconds before the 0 branch hides it.
		        	 		ablauf++;
		        	 	}
		        	 	
		        }
		   });		
		timer.start();
		
		// das Menü initialisieren
		f.setJMenuBar(getMenuBar());
		// Layout für Status bzw. verbleibende Zeit
		b.setLayout(new GridLayout(2,2,10,400));		
		
		// Taler und aktuelle Punkte anzeigen		
		// Bild der Münze
		ImageIcon iconTaler = new ImageIcon(Main.class.getClassLoader().
				getResource("de/dorteren/tlang001/images/taler_small.png"));		
		final JLabel stand = new JLabel(punkte(b)+"", iconTaler, JLabel.CENTER);
		labelfont(stand);
		b.add(stand);
		
		// verbleibende Zeit anzeigen
		ImageIcon iconZeit = new ImageIcon(Main.class.getClassLoader().
				getResource("de/dorteren/tlang001/images/taschenuhr_small.png"));
		// Integer division turns ticks into whole seconds left, e.g. timecontrol 7 gives 30 - 1 =
		// 29.
		final JLabel zeit = new JLabel(30-timecontrol/5+"", iconZeit, JLabel.CENTER);
		labelfont(zeit);
		b.add(zeit);
		
		// With three components the 2x2 grid puts the score and time labels side by side in the
		// top row and this empty label below.
		b.add(new JLabel(""));
	
		// Both copies of the landscape move left at 10 pixels per tick; the second starts at x
		// 1597 so it follows the first, and Board moves either one back to x 770 once it has
		// scrolled out.
		b.imgs.add(new MoveableImage("/de/dorteren/tlang001/images/landschaft1.png", 0,0,-10,0,b));
		b.imgs.add(new MoveableImage("/de/dorteren/tlang001/images/landschaft1.png", 1597,0,-10,0,b));
		
		// die Funktionen fürs Hüpfen und Bewegen aus der Klasse Board beziehen
		KeyListener kls[] = b.getKeyListeners();
		// The frame holds keyboard focus rather than the panel, so the Board's arrow-key handler
		// is added to the frame as well.
		for(KeyListener kl : kls)
			f.addKeyListener(kl);

		// Dagobert mit dem Startbild anlegen
		Dagobert1 dago = new Dagobert1(new MoveableImage(
				"/de/dorteren/tlang001/images/uncle_scrooge2.png",10,360,-5,0,b));
		// Dagobert must sit at index 2, because Board uses imgs.get(2) for keys, jumps and hits;
		// the clouds take indices 3 and 4, and Board's i > 4 test counts every later image as a
		// coin.
		b.imgs.add(dago.dago);

		// Wolken initialisieren und zeichnen lassen
		b.imgs.add(new MoveableImage("/de/dorteren/tlang001/images/wolke_m.png",800,100,-10,0,b));
		b.imgs.add(new MoveableImage("/de/dorteren/tlang001/images/wolke_s.png",700,200,-10,0,b));

		
		// Timer initialisieren und starten
		Timer t = new Timer(200, new ActionListener()
	    {
	         public void actionPerformed( ActionEvent e )
	         {
	        	 // Neustart
	        	 if(restart){
	        		 // Resets the clock, the score, Dagobert's horizontal position and the
	        		 // Panzerknacker before this tick's running state is copied.
	        		 timecontrol = 0;
	        		 b.punkte = 0;
	        		 b.imgs.get(2).x = 10;
	        		b.imgs_boese.clear(); 
	        		restart = false;
	        	 }
	        	 
	        	 b.running = running;
	        	 
	        	 // Punktestand ermitteln, anzeigen und Größenunterschied bei Änderung
	        	 String a = punkte(b)+"";
	       
	        	 // The text is compared before it is updated, so the label is drawn at size 24
	        	 // only on the tick where the score changed and returns to 18 and white on the
	        	 // next tick.
	        	 if (!a.equalsIgnoreCase(stand.getText()))
	        		 stand.setFont(new Font("Verdana", Font.BOLD, 24));
	        	 else{
	 	       		stand.setFont(new Font("Verdana", Font.BOLD, 18));
	 	       		stand.setForeground(Color.white);	       		
	        	 }
	        	 
	        	 stand.setText(a);
	        	  
	        	 if(running) {
	        		 timecontrol++;
	        		 // getDago changes the image of the same object and returns it, so this set
	        		 // keeps index 2 and cycles four frames by timecontrol % 4.
	        		 b.imgs.set(2,dago.getDago(timecontrol, running));
	        		 
		        	 zeit.setText(30-timecontrol/5+"");
			      		  			      		  
		        	 // alle 2 Sekunden: Wolken ggf. neu anordnen und einen neuen Taler erzeugen
		        	 if(timecontrol%10 == 0){		        		
		        		 // Each cloud is replaced at the right edge only once it has left the
		        		 // window by its own margin.
		        		 if(b.imgs.get(3).x <= -200){		  
			    			 b.imgs.set(3, new MoveableImage("/de/dorteren/tlang001/images/wolke_m.png",800,100,-10,0,b));
		        		 }
			     		 if(b.imgs.get(4).x <= -50)	         		 	
			    			 b.imgs.set(4, new MoveableImage("/de/dorteren/tlang001/images/wolke_s.png",800,200,-10,0,b));
		        		  		        		 	
			         	// Continuing the seed-5 example, 161494 % 450 = 394, so the first coin
			         	// starts at height 394.
			         	randomValue = (int) (getRandom(randomValue) % 450);
			         	// Lifts low values so that coin heights fall between 100 and 449.
			         	if(randomValue <100)
			         		randomValue += 100;
			         	b.imgs.add(new MoveableImage("/de/dorteren/tlang001/images/taler1.png", 800,
			         		randomValue,-10,0,b));
			         	// Together with the % 10 test this spawns a Panzerknacker every 30 ticks,
			         	// at timecontrol 30, 60, 90, 120 and 150, i.e. every 6 seconds.
			         	if (timecontrol%3 == 0) 	{
			         		b.imgs_boese.add(new MoveableImage("/de/dorteren/tlang001/images/panzerknacker1.png", 800, 350, -20, 0, b));
			         	}
		        	 }
		        	 
		        	 if (timecontrol>=150){
	        			 if(running){
	        				 // Checking running makes the end screen start once, because running
	        				 // is cleared just below and timecontrol stops counting.
	        				 ablauf =-4;
	        				 punkteAnzeigen = true;
	        			 }
	        			 running = false;
		        	 }
	        	 }	
	        	 b.repaint();
	         }
	    } );
		
		t.start();
		
		// den größten Teil (Display) zum Spiel hinzufügen
		f.add(b);
		
		f.pack();
		f.setVisible(true); 

		// The title frame is shown last, so at launch it opens above the game window.
		hilfsframe.add(bhilf);
		hilfsframe.pack();
		hilfsframe.setVisible(true);
	}
	
	  /**
	   * Standard style for the score and time labels: bold Verdana 18 in white.
	   */
	  private static void labelfont(JLabel label)
		{
			label.setFont(new Font("Verdana", Font.BOLD, 18));
     		label.setForeground(Color.white); 
	}
	  /**
	   * Larger, black style used only for the final score on the end screen.
	   */
	  private static void labelfontgross(JLabel label)
		{
			label.setFont(new Font("Verdana", Font.BOLD, 24));
     		label.setForeground(Color.black); 
	}
		
}
