' The memory of a Windows host through WMI: one line, "total free" in KB.
' Arguments: host user password (empty user and password for this machine).
Set args = WScript.Arguments
Set locator = CreateObject("WbemScripting.SWbemLocator")
If args(1) = "" Then
    Set wmi = locator.ConnectServer(args(0), "root\cimv2")
Else
    Set wmi = locator.ConnectServer(args(0), "root\cimv2", args(1), args(2))
End If
For Each os In wmi.ExecQuery("select TotalVisibleMemorySize, FreePhysicalMemory from Win32_OperatingSystem")
    WScript.Echo os.TotalVisibleMemorySize & " " & os.FreePhysicalMemory
Next
