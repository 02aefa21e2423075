package org.example.bystander;

/**
 * Code of a bundle that contributes no service: the OSGi test packs this class into a bundle of
 * its own.
 */
public class BystanderCode
{
}
