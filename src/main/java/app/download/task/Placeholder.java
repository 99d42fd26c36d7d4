/*
 * Declares one class whose single getCount method always throws.
 */
package app.download.task;

public class Placeholder
{
	public int getCount(){
		throw null;
	} 
}
