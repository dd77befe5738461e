package api;

import com.garnetix.engine.GarnetixRunConfig;

/**
 * Used mainly for init and release methods of the classes.
 */
public interface Lifecycle {

	/**
	 * Init method should include all the actions that need to be done when a
	 * component is initialized.
	 * 
	 * @param properties
	 *            GarnetixRunConfig properties
	 */
	public void init(GarnetixRunConfig properties);

	/**
	 * Release method should include tasks that are required when object is no
	 * longer used.
	 */
	public void release();

}
