/*
 * Each create call returns a new OkHttpRequestExecutor as the NetworkClient.
 */
package app.network;

import com.garnetix.network.OkHttpRequestExecutor;

public class NetworkClientFactory {

	public static NetworkClient create(){
			return new OkHttpRequestExecutor();
	}
    
}
