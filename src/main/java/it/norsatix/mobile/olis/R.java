package it.norsatix.mobile.olis;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black1=0x7f050005;
        public static final int bordo1=0x7f050001;
        public static final int default_colour=0x7f050000;
        public static final int grey3=0x7f050006;
        public static final int greyb=0x7f050007;
        public static final int sfumatura1=0x7f050002;
        public static final int sfumatura2=0x7f050003;
        public static final int white1=0x7f050004;
    }
    public static final class drawable {
        public static final int arrowleft=0x7f020000;
        public static final int arrowright=0x7f020001;
        public static final int b01=0x7f020002;
        public static final int b01_1=0x7f020003;
        public static final int b02=0x7f020004;
        public static final int b02_1=0x7f020005;
        public static final int b03=0x7f020006;
        public static final int b03_1=0x7f020007;
        public static final int b04=0x7f020008;
        public static final int b05=0x7f020009;
        public static final int barcode=0x7f02000a;
        public static final int bg_buttons=0x7f02000b;
        public static final int bg_main=0x7f02000c;
        public static final int bg_topbottom=0x7f02000d;
        public static final int custom_button=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int icon_ali=0x7f020010;
        public static final int icon_i=0x7f020011;
        public static final int image_center=0x7f020012;
        public static final int red_min=0x7f020013;
        public static final int viewfinder=0x7f020014;
    }
    public static final class id {
        public static final int ExpandableListView01=0x7f070008;
        public static final int IB_Doc=0x7f07001d;
        public static final int IB_Exit=0x7f07001f;
        public static final int IB_Info=0x7f070018;
        public static final int IB_Pref=0x7f07001e;
        public static final int IB_QR=0x7f07001c;
        public static final int IB_Start=0x7f07001b;
        public static final int IB_aliLogo=0x7f070016;
        public static final int LBL_Doc=0x7f070023;
        public static final int LBL_Exit=0x7f070025;
        public static final int LBL_Pref=0x7f070024;
        public static final int LBL_QR=0x7f070022;
        public static final int LBL_Start=0x7f070021;
        public static final int TextView01=0x7f07002c;
        public static final int TextViewChild01=0x7f070005;
        public static final int TextViewGroup=0x7f070007;
        public static final int bnt_H_Back=0x7f07000f;
        public static final int bnt_H_Next=0x7f070011;
        public static final int btnOpen_Doc=0x7f070009;
        public static final int btnSave_Doc=0x7f07000a;
        public static final int btn_Del=0x7f070006;
        public static final int btn_F_Doc=0x7f07000d;
        public static final int btn_F_History=0x7f07000c;
        public static final int btn_F_Home=0x7f07000e;
        public static final int btn_scanQRcode=0x7f07002f;
        public static final int cameraPreview=0x7f070030;
        public static final int footer=0x7f070001;
        public static final int image_main=0x7f070019;
        public static final int infoBrowser=0x7f070012;
        public static final int layout_root=0x7f070013;
        public static final int linearLayout1=0x7f07001a;
        public static final int linearLayout2=0x7f070015;
        public static final int linearLayoutLabels=0x7f070020;
        public static final int loaderbar=0x7f070002;
        public static final int mainBrowser=0x7f070000;
        public static final int main_backgroundImage=0x7f070014;
        public static final int progress=0x7f070003;
        public static final int spacer=0x7f070017;
        public static final int tableRow1=0x7f070026;
        public static final int tableRow2=0x7f070029;
        public static final int tb_Scanner=0x7f07002d;
        public static final int textView1=0x7f070027;
        public static final int textView2=0x7f07002a;
        public static final int txt_F_Title=0x7f07000b;
        public static final int txt_H_Title=0x7f070010;
        public static final int txt_Password=0x7f07002b;
        public static final int txt_Username=0x7f070028;
        public static final int txt_scanQRcode=0x7f07002e;
        public static final int wv=0x7f070004;
    }
    public static final class layout {
        public static final int browser=0x7f030000;
        public static final int dialog_privacy=0x7f030001;
        public static final int doc_child=0x7f030002;
        public static final int doc_group=0x7f030003;
        public static final int doclist=0x7f030004;
        public static final int document=0x7f030005;
        public static final int footer=0x7f030006;
        public static final int header=0x7f030007;
        public static final int info=0x7f030008;
        public static final int loader=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int pref=0x7f03000b;
        public static final int qr=0x7f03000c;
    }
    public static final class string {
        public static final int BTN_BACK=0x7f06000f;
        public static final int BTN_DONE=0x7f060004;
        public static final int BTN_HISTORY=0x7f06001a;
        public static final int BTN_MODIFY=0x7f060013;
        public static final int BTN_NO=0x7f060014;
        public static final int BTN_OK=0x7f060019;
        public static final int BTN_OPEN=0x7f06001d;
        public static final int BTN_SAVE=0x7f060018;
        public static final int BTN_SAVEDOC=0x7f06001e;
        public static final int BTN_SCANNER_E=0x7f060022;
        public static final int BTN_SCANNER_I=0x7f060021;
        public static final int CREDITS_DIRITTI=0x7f060024;
        public static final int CREDITS_PRIVACY=0x7f060025;
        public static final int CREDIT_VERSIONE=0x7f060023;
        public static final int LANG=0x7f060002;
        public static final int LBL_ACCESS=0x7f06001b;
        public static final int LBL_EDITION=0x7f06000c;
        public static final int LBL_PASSWORD=0x7f060017;
        public static final int LBL_SCANNER=0x7f060020;
        public static final int LBL_USERNAME=0x7f060015;
        public static final int MSG_ACCOUNT=0x7f060010;
        public static final int MSG_APPNOTFOUND=0x7f06001f;
        public static final int MSG_CONNECTION=0x7f060016;
        public static final int MSG_DELETE=0x7f060005;
        public static final int MSG_DELETE_QR=0x7f060006;
        public static final int MSG_DOCNOTFOUND=0x7f06000a;
        public static final int MSG_DOWNLOAD=0x7f060001;
        public static final int MSG_MODEL=0x7f060012;
        public static final int MSG_SAVED=0x7f06000b;
        public static final int PRIVACY_AGREE=0x7f06002d;
        public static final int PRIVACY_DISAGREE=0x7f06002e;
        public static final int PRIVACY_TITLE=0x7f06002c;
        public static final int PRIVACY_UPDATE=0x7f06002f;
        public static final int TIT_CATALOGO=0x7f060003;
        public static final int TIT_CREDITS=0x7f060007;
        public static final int TIT_DOC=0x7f060009;
        public static final int TIT_DOCLIST=0x7f060008;
        public static final int TIT_Error=0x7f06000d;
        public static final int TIT_INFO=0x7f060011;
        public static final int TIT_PREFERENCE=0x7f06000e;
        public static final int TIT_QR=0x7f06001c;
        public static final int accetta=0x7f06002a;
        public static final int app_name=0x7f060000;
        public static final int documenti=0x7f060027;
        public static final int esci=0x7f06002b;
        public static final int impostazioni=0x7f060028;
        public static final int inizio=0x7f060029;
        public static final int matricola=0x7f060026;
    }
    public static final class xml {
        public static final int provider_paths=0x7f040000;
    }
}
