// Stand-in for the maker's web-client components library (com.adventnet.webclient.ClientException):
// the error a web component raises.
package com.adventnet.webclient;

public class ClientException extends Exception
{
    public ClientException(String message)
    {
        super(message);
    }
}
