package test;

public class SwitchDiscoveryUtil
{
}
