' The CPU load of a Windows host through WMI: one line, the processors' average load in percent.
' Arguments (as WindowsPerformDataCollectionIfcImpl passes them): host user password; the user
' and password are empty for this machine.
Set args = WScript.Arguments
Set locator = CreateObject("WbemScripting.SWbemLocator")
If args(1) = "" Then
    Set wmi = locator.ConnectServer(args(0), "root\cimv2")
Else
    Set wmi = locator.ConnectServer(args(0), "root\cimv2", args(1), args(2))
End If
total = 0
n = 0
For Each p In wmi.ExecQuery("select LoadPercentage from Win32_Processor")
    total = total + p.LoadPercentage
    n = n + 1
Next
WScript.Echo Int(total / n)
