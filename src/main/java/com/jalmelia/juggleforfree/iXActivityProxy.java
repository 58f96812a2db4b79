package com.jalmelia.juggleforfree;

import com.jalmelia.achievements.iXActivity;

// Opened by the local notifications posted from iXNService
public class iXActivityProxy extends iXActivity
{

}
