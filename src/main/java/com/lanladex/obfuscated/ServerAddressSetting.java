package com.lanladex.obfuscated;

import java.io.IOException;

public class ServerAddressSetting
{
    private final ProxySettings settings;
    private boolean autoDetectAddress;

    public ServerAddressSetting(ProxySettings s)
    {
        settings = s;
        autoDetectAddress = !getAddress().equals("127.0.0.1");
    }

    public void setAutoDetectAddress(boolean value)
    {
        autoDetectAddress = value;
    }

    public boolean isAutoDetectAddress()
    {
        return autoDetectAddress;
    }

    public String getAddress()
    {
        return settings.getAddress();
    }
    
    public void setAddress(String address)
    {
        settings.setAddress(address);
    }

    public int getPort()
    {
        return settings.getPort();
    }

    public void save() throws IOException, InterruptedException
    {
        // Old values are captured before the address is overwritten, so the change test below has
        // something to compare against.
        String oldAddress = settings.getAddress();
        int oldPort = settings.getPort();
        if(autoDetectAddress)
        {
            try
            {
                setAddress(ConnectionAnalyzer2.getInternalAddress(SettingsHolder.getInstance().getConfig().getConnectionSettings()));
            }
            catch(IOException e)
            {
                setAddress("127.0.0.1");
            }
        }
        else
            setAddress("127.0.0.1");
        String newAddress = settings.getAddress();
        int newPort = settings.getPort();
        // The address comparison ignores case; if detection returns the stored address again,
        // neither the save nor the server start happens.
        if(!oldAddress.equalsIgnoreCase(newAddress) || oldPort != newPort)
        {
            SettingsHolder.getInstance().getConfig().save();
            ClientSession2.getClientSession().startServer(settings);
        }
    }
}
