/*
 * Graph image locked against dragging and resizing, holding an image file name that starts empty.
 */
package JGO;

import com.nwoods.jgo.JGoImage;

public class MXviewIcon extends JGoImage {


	String ImageFileName = "";

	public MXviewIcon(String device_id){
		this.setDraggable(false);
		this.setResizable(false);

	}

	public void setImageFileName( String imagefile)
	{
		this.ImageFileName = imagefile;
	}

	public String getImageFileName()
	{
		return this.ImageFileName ;
	}

}
