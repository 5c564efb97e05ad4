/*
 * Pairs a sound entry's ID with its file name.
 */
package RaldeVel;

public class SoundData {
	public String ID;
	public String FileName;
	
	void SoundData()
	{
	}
}
