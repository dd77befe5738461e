/*
 * Carries one call's address, method, parameters and response, and records its progress in three
 * flags. connect hands the request to the network client of the MovgaSdk instance, which must
 * exist. execute calls onConnectStart and onConnectStop around the work, so processing is true
 * only during it and finished stays true until reset. interrupt only sets a flag for the executor
 * to check.
 */
package app.network;

import core.MovgaSdk;

import com.garnetix.network.Response;

import java.util.HashMap;
import java.util.Map;

public class NetworkRequest {


	/**
	 * volatile makes writes from the connect thread visible to other threads that poll these
	 * flags.
	 */
	public volatile boolean interrupted = false;
    public volatile boolean finished = false;
    public volatile boolean processing = false;
    /**
     * addParam puts into this map, so a repeated key keeps the last value; getParamMap returns
     * this same map.
     */
    public Map<String,String> paramMap = new HashMap<String, String>();
	public Response response;
    public String requestAddress;

    public String requestMethod = "POST";
    /** The executor's retries so far, counted per request. */
    public int retryCount = 0;
    public int addressRetryCount = 0;
    public int pingRetryCount = 0;
	



	/**
	 * add request parameter
	 */
    public NetworkRequest addParam(String key,String value){
    	this.paramMap.put(key, value);
    	return this;
    }
    
    public void connect(){
    	MovgaSdk.getInstance().getNetworkClient().execute(this);
    }

    public Map<String,String> getParamMap(){
    	return this.paramMap;
    }
    public String getRequestAddress() {
        return requestAddress;
    }
    public String getRequestMethod() {
        return requestMethod;
    }

	public Response getResponse() {
		return this.response;
	}

    public void interrupt(){
        this.interrupted = true;
    }
    public boolean isFinished(){
        return this.finished;
    }
    public boolean isInterrupted(){
        return this.interrupted;
    }
    public boolean isProcessing(){
        return this.processing;
    }
    public void onConnectStart(){
        this.processing = true;
    }
    public void onConnectStop(){
        this.processing = false;
        this.finished = true;
    }
    /**
     * Retry counters, parameters and response are left as they are.
     */
    public void reset(){
        this.interrupted = false;
        this.finished = false;
        this.processing = false;
    }

    public NetworkRequest setRequestAddress(String requestAddress){
    	this.requestAddress = requestAddress;
    	return this;
    }

    public NetworkRequest setRequestMethod(String method) {
        this.requestMethod = method;
        return this;
    }

    public NetworkRequest setResponse(Response response) {
    	this.response = response;
    	return this;
    }

}
