package com.ur.swing.internal;

import java.net.URL;

import javax.swing.ImageIcon;

public class ImageLoader
{
    /**
     * The class-path resource path + fileName, described by that path. Throws
     * NullPointerException when the path is null or there is no such resource.
     */
    public static ImageIcon getIconImage(final String path, final String fileName)
    {
        String resourcePath = path.concat(fileName);
        URL url = ImageLoader.class.getResource(resourcePath);
        if (url == null)
        {
            throw new NullPointerException("No image " + resourcePath);
        }
        return new ImageIcon(url, resourcePath);
    }
}
