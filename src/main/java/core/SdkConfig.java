package core;

/**
 * Where the SDK's servers are: api.<apiDomain> (test.<apiDomain> when testing), the backup
 * apib./testb. hosts once useBackupApi is set, and pay.<apiDomain> for the pay page. The config's
 * apiDomain attribute replaces the default.
 */
public class SdkConfig {
    public static String apiDomain = "garnetix.com";
    public static boolean useBackupApi = false;
}
