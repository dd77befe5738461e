package util;

import com.garnetix.utils.EncryptUtil;
import com.garnetix.utils.GarnetixString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
	public static boolean isBlank(String val) {
		if (val == null || val.trim().equals("")) {
			return true;
		}
		return false;
	}
	
	public static boolean isNotBlank(String val) {
		return !isBlank(val);
	}

	/**
	 * General format of the email address. Not perfect, but close enough for our purpose.
	 */
	public static String validateEmail(String val){
		String errorMsg = null;
		
		if(isBlank(val)){
			errorMsg = GarnetixString.email_blank;
		}else{
			Pattern pattern = Pattern.compile("^([\\w\\-])+(\\.[\\w\\-]+)*@([\\w\\-])+((\\.[\\w\\-]+)+)$");
			Matcher matcher = pattern.matcher(val);
			boolean isMatch = matcher.matches();
			
			if(!isMatch) 
				errorMsg = GarnetixString.email_format_incorrect;
		}
		
		return errorMsg;
	}
	
	/**
	 * General format of the password. Not perfect, but close enough for our purpose.
	 */
	public static String validatePassword(String val){
		String errorMsg = null;
		
		if(isBlank(val)){
			errorMsg = GarnetixString.password_blank;
		}else {
			Pattern pattern = Pattern.compile("[\\s\\S]{5,32}");
			Matcher matcher = pattern.matcher(val);
			boolean isMatch = matcher.matches();
			
			if(!isMatch) 
				errorMsg = GarnetixString.password_format_incorrect;
		}
		
		return errorMsg;
	}
	
	/**
	 * General format of the username. Not perfect, but close enough for our purpose.
	 */
	public static String validateUsername(String val){
		String errorMsg = null;
		
		if(isBlank(val)){
			errorMsg = GarnetixString.username_blank;
		}else {
			Pattern pattern = Pattern.compile("[0-9a-zA-Z]{5,30}");
			Matcher matcher = pattern.matcher(val);
			boolean isMatch = matcher.matches();
			
			if(!isMatch) 
				errorMsg = GarnetixString.username_format_incorrect;
		}
		
		return errorMsg;
	}

	public static String getSecretKey(){
		return EncryptUtil.encryptVertify("YOUR_SECRET_KEY");
	}
	
}
