package de.dorteren.tlang001.src;

public class Dagobert1
{
	// Variablen für Filenamen der Bilddateien, die animiert sind
	MoveableImage dago;
	String path1;
	String path2;
	String path3;
		
	double x;
	double y;
	double dX;
	double dY;
	
	Dagobert1(MoveableImage dago) {
		this.dago = dago;
	}
	
	// erzeugt die Animation durch das Wechseln der Bilder
	public MoveableImage getDago(int i, boolean running) 
	{	
		// Frames 0,1,2,3 show images 1,2,3,2, so the animation swings back and forth.
		dago.setimgFile(i%4, running);
		return dago;
	}
}
