import netscape.security.PrivilegeManager;
import netscape.security.Target;

class NetscapeSecurity
{
    protected static final String   UNIVERSAL_CONNECT = "UniversalConnect";
    protected static final String   UNIVERSAL_SYSTEM_CLIPBOARD_ACCESS = "UniversalSystemClipboardAccess";
    protected static final String   UNIVERSAL_TOP_LEVEL_WINDOW = "UniversalTopLevelWindow";
    
    /*
    *   Function    : enableCacheFileAccess()
    *   Description : enables read and write privileges for the sequence cache file
    *   Input       : none
    *   Return      : boolean - true on success, false on failure.
    */
    public static boolean enableCacheFileAccess()
    {
        boolean success = true;
        try {
            PrivilegeManager privMgr = PrivilegeManager.getPrivilegeManager();
            privMgr.enablePrivilege(Target.findTarget("FileRead"), null,
                        JAWSequenceProcessor.CACHE_FILE_NAME);
            privMgr.enablePrivilege(Target.findTarget("FileWrite"), null,
                        JAWSequenceProcessor.CACHE_FILE_NAME);
        } catch (Throwable e) { 
            success = false;
        }
        return success; 
    }

}
