package com.jalsania.android.core.util;

/**
 * The UserMessageException is a checked type exception carrying a message that is meant
 * to be presented to the user.
 */
public class UserMessageException extends Exception 
{
    /**
     * Fixed so serialized instances stay compatible with other builds of this class that keep the
     * same value.
     */
    private static final long serialVersionUID = 6056741801994144680L;

    public UserMessageException() 
    {
        super();
    }

    public UserMessageException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public UserMessageException(String detailMessage) 
    {
        super(detailMessage);
    }

    /**
     * The message becomes the cause's toString(), or null when the cause is null.
     */
    public UserMessageException(Throwable throwable) 
    {
        super(throwable);
    }   
}
