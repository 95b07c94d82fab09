package com.quararex.hotel.resources;

public final class R
{
	public static final class drawable
	{
		public final static int ic_launcher=0x7f060053;
		private drawable(){}
	}

    public static final class string
    {
	    public final static int game_view_content_description=0x7f0b001e;
        public final static int app_name=0x7f0b001d;
        private string(){}
    }

    public static final class mipmap
    {
        public final static int app_icon=0x7f0a0000;
        public final static int app_icon_round=0x7f0a0001;
        public final static int ic_launcher_background=0x7f0a0002;
        public final static int ic_launcher_foreground=0x7f0a0003;
        private mipmap() { }
    }

    public static final class id
    {
        public final static int unitySurfaceView=0x7f07007e;
        private id() { }
    }

    public static final class style
    {
        public final static int UnityThemeSelector=0x7f0c010b;
        public final static int UnityThemeSelector_Translucent=0x7f0c010c;
        public final static int BaseUnityTheme=0x7f0c009e;
        private style() { }
    }

    private R() { }
}
