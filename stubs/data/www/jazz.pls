[playlist]
numberofentries=1
File1=http://stream.example/jazz1
Title1=Jazz Cellar
Length1=-1
Version=2
