/*
 * Checks the user name and password lengths before passing them to the login service from
 * ClientSession2. It also offers an automatic login with stored default credentials. After a
 * failed automatic login, isAutoLoginAvailable reports false for the rest of this instance's life.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.LoginFeedbackException;

/**
 * This class contains the methods needed for login.
 */
public class LoginManager 
{
    /**
     * May be null, in which case both getters return null.
     */
    private Message305 defaultCredentials;
    /**
     * Only ever set to true in this class, and then it stays true.
     */
    private boolean loginFailed;
    
    public LoginManager()
    {
        this(Message305.loadDefault());
    }
    
    public LoginManager(Message305 defaultCredentials)
    {
        this.defaultCredentials = defaultCredentials;
    }

    
    private SearchEngine getLoginService()
    {
    	return ClientSession2.getSearchEngine();
    }

    public String getDefaultName()
    {
        return defaultCredentials == null ? null : defaultCredentials.getName();
    }
    
    public String getDefaultPassword()
    {
        return defaultCredentials == null ? null : defaultCredentials.getPassword();
    }
    
    public boolean isAutoLoginAvailable()
    {
        // For example, stored credentials flagged for auto-login still give false once autoLogin
        // has failed.
        return !loginFailed && defaultCredentials != null && defaultCredentials.isAutoLogin();
    }

    public void login(TaskProgressListener progressListener, String username, String password, boolean rememberPassword, boolean logInAutomatically) throws FeedbackException
    {
        // Names shorter than three characters, such as "ab", are rejected before the service is
        // contacted.
        if ((username == null) || (username.length() < 3))
        {
            throw new LoginFeedbackException(LocalizedMessages.getString("Error.LoginService.0"), true);
        }
        
        if ((password == null) || (password.length() < 3))
        {
            throw new LoginFeedbackException(LocalizedMessages.getString("Error.LoginService.1"), false);
        }
        
        // The listener is optional; autoLogin passes null.
        if (progressListener != null) progressListener.setDetailText(LocalizedMessages.getString("LoginService.Login"));
        
        getLoginService().login(username, password, rememberPassword, logInAutomatically);
    }

    public void autoLogin() throws FeedbackException
    {
        try
        {
            // Needs non-null defaultCredentials. A null would throw NullPointerException, which
            // this catch does not handle, so loginFailed would stay false. Both remember and
            // automatic flags are passed as true.
            login(null, defaultCredentials.getName(), defaultCredentials.getPassword(), true, true);
        }
        catch(FeedbackException e)
        {
            loginFailed = true;    
            throw e;
        }
    }
}
