package com.adventnet.nms.mapui;

import java.awt.Component;
import java.awt.Image;
import java.util.Hashtable;

/** Loads the images the maps show by their file names (once each) and the classes they name. */
public abstract class Loader
{
    private final Hashtable images = new Hashtable();

    /** The image of this file name, null when there is none. */
    protected abstract Image loadImage(String name);

    public Image getImage(String name, Component observer)
    {
        if(name == null)
        {
            return null;
        }
        Image image = (Image)images.get(name);
        if(image == null)
        {
            image = loadImage(name);
            if(image != null)
            {
                images.put(name, image);
            }
        }
        return image;
    }

    /** An instance of the class of this name (its no-argument constructor); null when it can't be made. */
    public Object getClassInstance(String className)
    {
        try
        {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch(Exception e)
        {
            System.err.println(com.adventnet.nms.util.NmsClientUtil.GetString("Could not load the class ") + className + " : " + e);
            return null;
        }
    }
}
