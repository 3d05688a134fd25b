' The local disks of a Windows host through WMI: a line a disk, "drive sizeKB freeKB".
' Arguments: host user password (empty user and password for this machine).
Set args = WScript.Arguments
Set locator = CreateObject("WbemScripting.SWbemLocator")
If args(1) = "" Then
    Set wmi = locator.ConnectServer(args(0), "root\cimv2")
Else
    Set wmi = locator.ConnectServer(args(0), "root\cimv2", args(1), args(2))
End If
For Each d In wmi.ExecQuery("select DeviceID, Size, FreeSpace from Win32_LogicalDisk where DriveType = 3")
    WScript.Echo d.DeviceID & " " & Int(d.Size / 1024) & " " & Int(d.FreeSpace / 1024)
Next
